package app.sync;

/**
 * Receives whether the upload service holds a whole blob (the reply's value), with the reply's
 * timestamp and flags.
 */
public interface BlobStatusHandler extends RequestCallback, ResponseMarker {
}
