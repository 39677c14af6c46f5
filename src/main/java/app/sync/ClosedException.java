package app.sync;

/**
 * The store or cache was already closed.
 */
public class ClosedException extends Exception {
}
