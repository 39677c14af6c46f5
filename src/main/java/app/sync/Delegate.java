package app.sync;

/**
 * Whom a request acts for.
 */
public interface Delegate {
}
