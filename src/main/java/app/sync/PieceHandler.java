package app.sync;

/**
 * Receives whether the upload service holds a piece of a blob (the reply's value), with the
 * reply's timestamp and flags.
 */
public interface PieceHandler extends RequestCallback, ResponseMarker {
}
