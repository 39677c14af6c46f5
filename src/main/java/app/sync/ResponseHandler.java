package app.sync;

/**
 * Receives the piece header that the storage sends back for a written block.
 */
public interface ResponseHandler {

	void handleResponse(PieceHeader result);
}
