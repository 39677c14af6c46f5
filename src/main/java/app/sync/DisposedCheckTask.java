/*
 * Scheduled step that refreshes the owning SyncStatusDialog only if it has not been disposed
 * meanwhile.
 */
package app.sync;

class DisposedCheckTask implements Runnable {
	
	final SyncStatusDialog owner;
	
	DisposedCheckTask(final SyncStatusDialog owner) {
		this.owner = owner;
	}
	
	@Override public void run() {
		if (!owner.disposed) {
			owner.refresh();
		}
	}
}
