package app.sync;

/**
 * Receives the reply to a PieceElement: a Payload that says whether the piece is released.
 */
public interface PieceSource {

	void initPayload(boolean release);
}
