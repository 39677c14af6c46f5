package app.sync;

/**
 * Asks again for the part of a block list that follows the given part, after the request broke
 * off.
 */
class MoreBlocksRetryTask implements Runnable {
	private final ChainedRequestHandler handler;
	private final BlockList request;

	MoreBlocksRetryTask(ChainedRequestHandler handler, BlockList request) {
		this.handler = handler;
		this.request = request;
	}

	@Override
	public void run() {
		UploadRequestHandler parent = handler.parent;
		parent.dispatcher.requestMoreBlocks(handler.self, parent.upload, request.getEndpoint(),
				request.getOffset());
	}
}
