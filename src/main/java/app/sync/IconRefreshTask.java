package app.sync;

/**
 * Shows the tray icon for the manager's current status: the in-progress states start the
 * animation, the others stop it and show their fixed icon. Runs on the UI thread.
 */
class IconRefreshTask implements Runnable {

	final SystrayManager manager;

	IconRefreshTask(SystrayManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		showStatus(manager);
	}

	static void showStatus(SystrayManager manager) {
		if (manager.item == null || manager.item.isDisposed()) {
			return;
		}
		switch (manager.status) {
		case SYNC_IN_PROGRESS:
		case BACKUP_IN_PROGRESS:
		case UPLOAD_IN_PROGRESS:
			manager.startAnimation();
			break;
		default:
			// The animator is stopped first, so no frame it posted can replace the fixed icon.
			manager.stopAnimator();
			manager.item.setImage(manager.iconSet.getStatusIcon(manager.status));
			break;
		}
	}
}
