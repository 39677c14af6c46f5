package app.sync;

/**
 * Runs on the control thread 200 ms after ListenerHolder.scheduleRefresh: lets the next request
 * schedule again, then updates the listener once for all the requests merged into this one.
 */
class ListenerRefreshTask implements Runnable {
	private final ListenerHolder<?> holder;

	ListenerRefreshTask(ListenerHolder<?> holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.refreshScheduled = false;
		holder.invokeListener();
	}
}
