package app.sync;

/**
 * A running transfer job that callers can hold on to.
 */
public interface Handle {
}
