/*
 * Handles the reply to one follow-up block-list request. Errors become a RuntimeException,
 * failures resubmit the same request through a MoreBlocksRetryTask, and each block list received
 * goes to the parent handler.
 */
package app.sync;

/**
 * Passes follow-up block lists back to the {@link UploadRequestHandler}.
 */
class ChainedRequestHandler implements MoreBlocksHandler {
	MoreBlocksHandler self;
	final UploadRequestHandler parent;
	private final BlockList request;

	ChainedRequestHandler(UploadRequestHandler parent, BlockList request) {
		this.parent = parent;
		this.request = request;
		this.self = this;
	}

	@Override
	public void onError(IndexException e) {
		throw new RuntimeException(e);
	}

	@Override
	public void onFailure(ConversionAbort t) {		
		Scheduler.runAsync(
						new MoreBlocksRetryTask(this, request));
	}

	@Override
	public void onBlockList(BlockList uploaded) {
		parent.onBlockList(uploaded);
	}

}
