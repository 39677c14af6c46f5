/*
 * attachQueue stores the PieceUploader and requests the session's block list. Each reply restores
 * the pieces of every listed blob into that uploader and registers the blob with the UploadCache.
 * When a reply has more entries, a chained request is sent for the next part. pendingCount tracks
 * outstanding lists plus successful announcements, and resumeIfIdle releases the uploader's store
 * hold once it reaches zero. attachQueue must come first, since storeBlocks uses the queue.
 */
package app.sync;

public class UploadRequestHandler implements RequestCallback, BlockListHandler {
	UploadSession upload;

	private UploadCache uploadCache;

	private PieceUploader queue;

	UploadService dispatcher;

	private int pendingCount;	

	public UploadRequestHandler(UploadCache uploadCache, UploadService dispatcher,
			UploadSession upload) {
		this.uploadCache = uploadCache;
		// Starts at 1 for the block-list request sent by attachQueue.
		pendingCount = 1;		
		this.upload = upload;
		this.dispatcher = dispatcher;
	}

	public void attachQueue(PieceUploader queue) {
		this.queue = queue;
		dispatcher.requestBlockList(this, upload);		
	}

	@Override
	public void onError(IndexException e) {
		throw new RuntimeException(e);
	}

	@Override
	public void onFailure(ConversionAbort t) {		
		Scheduler.runAsync(
						new BlockListRetryTask(this));
	}

	private void storeBlocks(UploadedBlob info) {
		for (InfoHash hash : info.getPieces()) {				
			queue.restorePiece(hash, info.getBlob(), info.getLength());
		}
		uploadCache.registerBlob(info.getBlob(), info.getUploadKey());

	}

	protected void resumeIfIdle() {
		// release the store hold once no block lists are pending
		if (pendingCount == 0) {
			queue.finishStore();
		}
	}

	@Override
	public void onBlockList(BlockList uploaded) {		
		if (uploaded == null || !uploaded.hasMore()) {
			// A null or final list ends one outstanding request.
			pendingCount--;

		} else {
			// more entries pending, so request the next part
			dispatcher.requestMoreBlocks(
							new ChainedRequestHandler(this, uploaded), upload,	uploaded.getEndpoint(), uploaded.getOffset());
		}
		// Blobs of a list that has more parts are stored right away, without waiting for the rest.
		if (uploaded != null)
			for (UploadedBlob lu : uploaded.getBlobs()) {				
				storeBlocks(lu);
			}
		resumeIfIdle();
	}

	@Override
	public void onAnnounce(Announcement message, Endpoint sender, boolean ok) {
		// Each successful announcement adds one to the count, delaying the release of the store
		// hold.
		if (ok)
			pendingCount++;
	}

	@Override
	public void onStatus(boolean ok) {
		// don't care
	}

}
