package app.sync;

/**
 * A running request for a piece, as its requester holds it.
 */
public interface PieceRequest {

	/** Asks the peer to go on sending from the given block on. */
	void request(int offset);

	/** Ends the request, telling the peer that no more is wanted. */
	void end();
}
