package app.sync;

import org.eclipse.swt.widgets.Tray;

/**
 * Runs once on the UI thread after the tray item is made: gives the item the icon of the current
 * status and its tooltip.
 */
class TrayIconUpdater implements Runnable {

	final SystrayManager manager;
	private final Tray tray;

	TrayIconUpdater(SystrayManager manager, Tray tray) {
		this.manager = manager;
		this.tray = tray;
	}

	@Override
	public void run() {
		if (tray.isDisposed()) {
			return;
		}
		IconRefreshTask.showStatus(manager);
		manager.updateTooltip();
	}
}
