package app.sync;

/**
 * A page of the main window that runs a task of its own on one session: like an overview page it
 * has a title, the summary in its header and the panel its view works in, and its view (once
 * shown) is the listener that refreshes reach. The task reads the account through the session's
 * registry.
 */
public abstract class TaskLeaf extends ListenerHolder<ListenerControl> {

	private final Session2 client;

	private volatile boolean stopped;

	protected TaskLeaf(final Session2 client) {
		this.client = client;
	}

	public abstract String getTitle();

	public abstract SummaryInfo createSummary();

	public abstract LeafPanel createPanel();

	/** The session the task runs on. */
	public Session2 getClient() {
		return this.client;
	}

	/** The registry of the session's account, which the task reads elements from. */
	public AccountRegistry getModel() {
		return this.client.getRepository();
	}

	/** Ends the task: its view is let go and no longer refreshed. */
	public void stop() {
		this.stopped = true;
		this.clearListener();
	}

	public boolean isStopped() {
		return this.stopped;
	}
}
