package app.sync;

/**
 * Refreshes the tray tooltip (state, rates, progress) and schedules itself again, every 10 s,
 * until the tray item or the tray is disposed.
 */
class OverviewTimerTask implements Runnable {

	final SystrayManager manager;

	OverviewTimerTask(SystrayManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.tray == null || manager.tray.isDisposed()) {
			return;
		}
		if (manager.updateTooltip()) {
			manager.scheduleOverviewTimer();
		}
	}
}
