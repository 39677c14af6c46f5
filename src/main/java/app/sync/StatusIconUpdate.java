package app.sync;

/**
 * Posted when the status changes while the icon is animated: a still state stops the animation
 * and shows its icon; an in-progress state keeps the running animation.
 */
class StatusIconUpdate implements Runnable {

	final SystrayManager manager;

	StatusIconUpdate(SystrayManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		IconRefreshTask.showStatus(manager);
	}
}
