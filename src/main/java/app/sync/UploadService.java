package app.sync;

/**
 * Requests to the upload service; each reply goes to the handler passed in.
 */
public interface UploadService {

	/** Asks for the blobs of the session that were uploaded into the cache. */
	void requestBlockList(BlockListHandler handler, UploadSession session);

	/** Asks the endpoint for the part of the block list that starts at offset. */
	void requestMoreBlocks(MoreBlocksHandler handler, UploadSession session, Endpoint endpoint, int offset);

	/** Asks for the pieces of the blob. */
	void requestPieceList(PieceListHandler handler, BlobId blob);

	/** Asks whether the service holds the whole blob. */
	void requestBlobStatus(BlobStatusHandler handler, BlobId blob);

	/** Asks for the blob's upload record, waiting at most timeout seconds for it to appear. */
	void requestBlobWithTimeout(BlobTimeoutHandler handler, BlobId blob, int timeout);

	/** Asks whether the service holds the piece of the blob. */
	void requestPiece(PieceHandler handler, BlobId blob, InfoHash piece);

	/** Asks for the ids of the positions of a stream of the given length. */
	void requestPositions(PositionsHandler handler, long length, int positions, PositionIdList positionIds);

	/** Like requestPositions, for the positions written since the timestamp up to the highest one. */
	void requestHighestPosition(HighestPositionHandler handler, long length, Timestamp timestamp, int positions,
			int highestPosition, PositionIdList highestPositionId);

	/** Asks for the blob's upload record: its pieces, length and upload key. */
	void requestBlob(BlobHandler handler, BlobId blob);
}
