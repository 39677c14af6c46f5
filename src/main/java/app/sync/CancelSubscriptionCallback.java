/*
 * Reacts to a subscription cancellation for a StorageDetailsDialog: start disables the cancel
 * button and opens a busy dialog, and completion or failure both hand ReenableCancelButtonTask to
 * the display to undo this.
 */
package app.sync;

import org.eclipse.swt.SWT;

/**
 * Shows a busy dialog while a subscription is being cancelled.
 */
class CancelSubscriptionCallback implements SubscriptionListener {
	
	final StorageDetailsDialog dialog;

	/**
	 * Null until cancellationStarted runs; ReenableCancelButtonTask closes it.
	 */
	BusyDialog progressDialog;

	CancelSubscriptionCallback(StorageDetailsDialog dialog) {
		this.dialog = dialog;
		progressDialog = null;
	}

	public void cancellationCompleted() {
		enableCancelButton();
	}

	public void cancellationStarted() {
		dialog.getButtonBar().getCancelButton().setEnabled(false);
		progressDialog = new BusyDialog(this.dialog.getShell(), new ImageResource("NEWSTYLE/hourglass_16.png"),
				Messages3.getString("StorageDetails.cancelingSubscription"), SWT.NONE, false);
	}

	public void cancellationFailed() {
		enableCancelButton();
	}

	private final void enableCancelButton() {
		this.dialog.getDisplay().asyncExec(new ReenableCancelButtonTask(this));
	}

}
