package app.sync;

/**
 * Follows the connection a PollingTask polls through: once it is back, the task registers
 * again and polls at once instead of waiting for its next turn.
 */
class PollCallback implements ConnectionListener {

	final PollingTask task;
	private final RequestDispatcher transport;

	PollCallback(PollingTask task, RequestDispatcher transport) {
		this.task = task;
		this.transport = transport;
	}

	@Override
	public void onReconnected() {
		transport.registerCallback(this, task.endpoint.getKey());
		task.scheduler.execute(task);
	}

	@Override
	public void onProgress(int count) {
	}
}
