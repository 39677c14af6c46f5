package app.sync;

/**
 * Builds the tray menu anew from the current account and schedulers and shows it. Runs on the UI
 * thread; nothing happens once the tray is gone.
 */
class MenuRefreshTask implements Runnable {

	final SystrayManager manager;

	MenuRefreshTask(SystrayManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.tray == null || manager.tray.isDisposed()) {
			return;
		}
		manager.buildMenu();
	}
}
