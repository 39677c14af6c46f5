package app.sync;

/**
 * Changes a share's access on the worker: the item is shared with the dialog's password as its
 * key, then the busy window and the dialog close. On a failure the error shows and OK is enabled
 * again.
 */
class ChangeAccessTask implements Runnable {

	private final ShareOnWebDialog dialog;
	private final BusyDialog busyDialog;

	ChangeAccessTask(final ShareOnWebDialog dialog, final BusyDialog busyDialog) {
		this.dialog = dialog;
		this.busyDialog = busyDialog;
	}

	@Override
	public void run() {
		try {
			try {
				dialog.getModel().getTarget().share(dialog.sharePassword);
			} catch (final ItemException e) {
				throw new FeedbackException(e);
			}
			ShareOnWebDialog.refreshDialog(dialog);
			AppHost.runOnDisplay(dialog.getDisplay(), new Runnable() {
				public void run() {
					busyDialog.close();
					dialog.close();
				}
			});
		} catch (final FeedbackException e) {
			AppHost.runOnDisplay(dialog.getDisplay(), new Runnable() {
				public void run() {
					busyDialog.close();
					if (!dialog.isDisposed()) {
						dialog.showError(e);
						dialog.getFooter().getOkButton().setEnabled(true);
					}
				}
			});
		}
	}
}
