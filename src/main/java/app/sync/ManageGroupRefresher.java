package app.sync;

/**
 * Brings the Manage Group dialog's storage tab and status up to date once it is open.
 */
class ManageGroupRefresher implements Runnable {

	private final ManageGroupDialog dialog;

	ManageGroupRefresher(final ManageGroupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.refresh();
	}
}
