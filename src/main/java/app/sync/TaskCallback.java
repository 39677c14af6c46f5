/*
 * Adapts a void result listener to a task handler: success calls done, and a protocol error is
 * wrapped as an IndexException for fail.
 */
package app.sync;

class TaskCallback implements ResultListener<Void> {
	final ContentServer server;
	private final TaskHandler listener;

	TaskCallback(final ContentServer server, final TaskHandler listener) {
		this.server = server;
		this.listener = listener;
	}

	@Override
	public void onResult(Void v) {
		listener.done();
	}

	@Override
	public void onError(final ProtocolException2 e) {
		listener.fail(IndexException.wrap(e));
	}
}
