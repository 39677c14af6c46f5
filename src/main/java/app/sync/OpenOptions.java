package app.sync;

/**
 * How a file is to be opened, passed from the open request to the task that opens it; null asks
 * for the defaults.
 */
public final class OpenOptions {
}
