package app.sync;

/**
 * A function from F to T. It is an ExceptionMapper too, so a Function on exceptions can be passed
 * to Futures.mapExceptions.
 */
public interface Function<F, T> extends ExceptionMapper<F, T> {
}
