package app.sync;

/**
 * Brings the view of an overview page up to date with the page's items; runs on the view's
 * display thread.
 */
class BackupOverviewRefresh implements Runnable {

	private final BackupOverview overview;
	private final ListenerControl view;

	BackupOverviewRefresh(final BackupOverview overview, final ListenerControl view) {
		this.overview = overview;
		this.view = view;
	}

	@Override
	public void run() {
		// The page may have moved on to another view since this was scheduled.
		if (this.overview.getView() == this.view && !this.view.isDisposed()) {
			this.view.update();
		}
	}
}
