package app.sync;

/**
 * Runs on the control thread after ListenerHolder.refreshNow: updates the listener a last time,
 * then lets go of it.
 */
class DisposeTask implements Runnable {
	private final ListenerHolder<?> holder;

	DisposeTask(ListenerHolder<?> holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.invokeListener();
		holder.clearListener();
	}
}
