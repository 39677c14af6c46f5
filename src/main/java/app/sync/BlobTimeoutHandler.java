package app.sync;

/**
 * Receives the upload record of a blob asked for with a timeout; null when none appeared in time.
 */
public interface BlobTimeoutHandler extends BlobHandler {
}
