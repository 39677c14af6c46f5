package app.sync;

/**
 * Fills the invitations table of the storage details again, on the UI thread, once more of the
 * invited users' names may be loaded.
 */
class InvitationsRefreshTask implements Runnable {

	final StorageDetailsDialog dialog;

	InvitationsRefreshTask(StorageDetailsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		AppHost.runIfWidgetAlive(dialog.getShell(), new Runnable() {
			public void run() {
				boolean showExpired = dialog.expiredItemsCheckbox != null && dialog.expiredItemsCheckbox.getSelection();
				dialog.fillInvitationsTable(showExpired);
				dialog.resizeColumns(dialog.invitationsTable);
			}
		});
	}
}
