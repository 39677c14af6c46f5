/*
 * Extends BaseSender, whose constructor takes the SenderContext and whose transport field carries
 * every send, and implements all nine UploadService methods this way, one request type each.
 */
package app.sync;

/**
 * Each method wraps its arguments in a new request object and submits it with the caller's handler
 * to the transport. Nothing is returned, so any result reaches the caller only through that
 * handler.
 */
public class UploadDispatcher extends BaseSender implements UploadService {
	public UploadDispatcher(SenderContext requestScheduler) {
		super(requestScheduler);
	}

	@Override
	public void requestPieceList(PieceListHandler handler, BlobId data) {
		// A PieceListView can serve as the handler here; its setPiece stores the result, and
		// awaitPiece blocks until that result arrives.
		transport.send(new PieceListRequest(data), handler);
	}

	@Override
	public void requestBlockList(BlockListHandler handler, UploadSession data) {
		// UploadRequestHandler.attachQueue passes itself, so the reply arrives in its onBlockList.
		transport.send(new BlockListRequest(data), handler);
	}

	@Override
	public void requestMoreBlocks(MoreBlocksHandler handler, UploadSession data, Endpoint type, int timeout) {
		// ChainedRequestHandler uses this call; on failure, its MoreBlocksRetryTask receives the
		// original block list.
		transport.send(new MoreBlocksRequest(data, type, timeout), handler);
	}

	@Override
	public void requestBlobStatus(BlobStatusHandler handler, BlobId data) {
		transport.send(new BlobStatusRequest(data), handler);
	}

	@Override
	public void requestBlobWithTimeout(BlobTimeoutHandler handler, BlobId data, int timeout) {
		transport.send(new BlobTimeoutRequest(data, timeout), handler);
	}

	@Override
	public void requestPiece(PieceHandler handler, BlobId data, InfoHash bitset) {
		transport.send(new BlobPieceRequest(data, bitset), handler);
	}

	@Override
	public void requestPositions(PositionsHandler handler, long length, int positions, PositionIdList positionIds) {
		transport.send(new PositionsRequest(length, positions, positionIds), handler);
	}

	@Override
	public void requestHighestPosition(HighestPositionHandler handler, long l, Timestamp timestamp, int positions,
			int highestPosition, PositionIdList highestPositionId) {
		transport.send(new HighestPositionRequest(l, timestamp, positions, highestPosition,
				highestPositionId), handler);
	}

	@Override
	public void requestBlob(BlobHandler handler, BlobId data) {
		transport.send(new BlobRequest(data), handler);
	}

}
