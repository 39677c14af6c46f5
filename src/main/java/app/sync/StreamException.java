package app.sync;

/**
 * A stream cache could not be finished.
 */
public class StreamException extends Exception {
}
