package app.sync;

/**
 * Control of one running piece receipt, as its requester holds it: ask for the piece from an
 * offset on, rate and patience, and ending or aborting the receipt. It acts on packets that came
 * from the peer it receives from.
 */
public interface ReceiverControl extends PieceRequest, ConnectionHandler {

	/** Stops the receipt; the handler hears of it unless it ended already. */
	void abort(int cause);

	void setRate(int rate);

	/** Whether the receipt takes its data from the given peer. */
	boolean isOwnedBy(Peer holder);

	/** Bytes per second received. */
	int getRate();

	/** Milliseconds to wait for the next packet before giving up. */
	int getPatience();

	@Override
	default boolean ownsConnection(Descriptor2 connection) {
		return isOwnedBy(connection);
	}
}
