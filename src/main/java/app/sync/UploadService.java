package app.sync;

/**
 * Requests to the upload service; each reply goes to the handler passed in.
 */
public interface UploadService {

	/** Asks for the blobs of the session that were uploaded into the cache. */
	void requestBlockList(BlockListHandler handler, UploadSession session);

	/** Asks the endpoint for the part of the block list that starts at offset. */
	void requestMoreBlocks(MoreBlocksHandler handler, UploadSession session, Endpoint endpoint, int offset);
}
