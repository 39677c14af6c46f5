package app.sync;

import java.util.List;

/**
 * The context of the logged-in session that the windows work in: made at login, it sets itself as
 * the context of the window service. It holds the session's transfers, and the
 * in-app notices fetched for the session with the time they were fetched.
 */
public class SessionLoader {

	private final TransferManager transferManager;

	private volatile List<OperationMessage> cachedMessages;

	private volatile long lastUpdate;

	private final TaskQueue taskQueue = new TaskQueue();

	public SessionLoader(TransferManager transferManager, DialogService context) {
		this.transferManager = transferManager;
		context.setContext(this);
	}

	public TransferManager getTransferManager() {
		return transferManager;
	}

	/** The notices fetched last; null before the first fetch. */
	public List<OperationMessage> getCachedMessages() {
		return cachedMessages;
	}

	/**
	 * Keeps the notices just fetched and notes the time of the fetch.
	 */
	public void setCachedMessages(List<OperationMessage> messages) {
		cachedMessages = messages;
		lastUpdate = Clock.milliTime();
	}

	/** When the notices were fetched last (Clock.milliTime); 0 before the first fetch. */
	public long getLastUpdate() {
		return lastUpdate;
	}

	/** The queue of the session's pool tasks. */
	public TaskQueue getTaskQueue() {
		return taskQueue;
	}
}
