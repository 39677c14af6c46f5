package app.sync;

/**
 * Each method wraps its arguments in a new request object and submits it with the caller's handler
 * to RequestExecutor. Nothing is returned, so any result reaches the caller only through that
 * handler.
 */
public class UploadDispatcher extends RequestSenderBase implements UploadService {
	public UploadDispatcher(RequestChannel requestScheduler) {
		super(requestScheduler);
	}

	@Override
	public void requestPieceList(PieceListHandler handler, BlobId data) {
		RequestExecutor.submit(new PieceListRequest(data), handler);
	}

	@Override
	public void requestBlockList(BlockListHandler handler, UploadSession data) {
		RequestExecutor.submit(new BlockListRequest(data), handler);
	}

	@Override
	public void requestMoreBlocks(MoreBlocksHandler handler, UploadSession data, Endpoint type, int timeout) {
		// The timeout is passed on unchanged; MoreBlocksRequest decides how it is used.
		RequestExecutor.submit(new MoreBlocksRequest(data, type, timeout), handler);
	}

	@Override
	public void requestBlobStatus(BlobStatusHandler handler, BlobId data) {
		RequestExecutor.submit(new BlobStatusRequest(data), handler);
	}

	@Override
	public void requestBlobWithTimeout(BlobTimeoutHandler handler, BlobId data, int timeout) {
		RequestExecutor.submit(new BlobTimeoutRequest(data, timeout), handler);
	}

	@Override
	public void requestPiece(PieceHandler handler, BlobId data, InfoHash bitset) {
		RequestExecutor.submit(new PieceRequest(data, bitset), handler);
	}

	@Override
	public void requestPositions(PositionsHandler handler, long length, int positions, PositionIdList positionIds) {
		// The length, the position count and the id list travel together in one PositionsRequest.
		RequestExecutor.submit(new PositionsRequest(length, positions, positionIds), handler);
	}

	@Override
	public void requestHighestPosition(HighestPositionHandler handler, long l, Timestamp timestamp, int positions,
			int highestPosition, PositionIdList highestPositionId) {
		RequestExecutor.submit(new HighestPositionRequest(l, timestamp, positions, highestPosition,
				highestPositionId), handler);
	}

	@Override
	public void requestBlob(BlobHandler handler, BlobId data) {
		RequestExecutor.submit(new BlobRequest(data), handler);
	}

}
