/*
 * Runnable for the display thread that re-enables the dialog's cancel button and closes the busy
 * dialog opened by CancelSubscriptionCallback.
 */
package app.sync;

class ReenableCancelButtonTask implements Runnable {
	
	final CancelSubscriptionCallback cancelCallback;
	
	ReenableCancelButtonTask(CancelSubscriptionCallback cancelCallback) {
		this.cancelCallback = cancelCallback;
	}

	public void run() {
		this.cancelCallback.dialog.getButtonBar().getCancelButton().setEnabled(true);
		this.cancelCallback.progressDialog.close();
	}

}
