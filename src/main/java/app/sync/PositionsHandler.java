package app.sync;

/**
 * Receives the position ids the upload service answers with.
 */
public interface PositionsHandler extends RequestCallback {

	void onPositions(PositionIdList positionIds);
}
