package app.sync;

/**
 * Asks for a session's block list again after the request broke off.
 */
class BlockListRetryTask implements Runnable {
	private final UploadRequestHandler handler;

	BlockListRetryTask(UploadRequestHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.dispatcher.requestBlockList(handler, handler.upload);
	}
}
