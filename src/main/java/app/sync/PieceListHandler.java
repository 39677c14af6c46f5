package app.sync;

/**
 * Receives the piece list requested for a blob.
 */
public interface PieceListHandler {
	void setPiece(PieceList result);
}
