package app.sync;

/**
 * Runs a share-on-web dialog's refresh again, queued on the display after a failed one.
 */
class ShareDialogRefresh implements Runnable {

	final ShareOnWebDialog dialog;

	ShareDialogRefresh(final ShareOnWebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.refresh();
	}
}
