package app.sync;

/**
 * A handler that serves a peer's piece requests and takes the positions the peer reports.
 */
public interface PositionManager extends ConnectionHandler {

	void handlePieceRequest(PieceRequestMessage request, Descriptor2 peer);

	void handlePosition(Descriptor2 peer, int position);

	void resendPositions(Descriptor2 peer, int firstPosition, int lastPosition);
}
