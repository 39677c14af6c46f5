package app.sync;

/**
 * Asks a transfer of a failed upload's blob whether another transfer of that blob is still
 * running; while one is, the failure need not be shown.
 */
class PendingTransferCheck {

	final UploadFailureRetry owner;

	private boolean pending;

	PendingTransferCheck(UploadFailureRetry owner) {
		this.owner = owner;
	}

	/** Another transfer of the blob is open. */
	void onPending(BaseTransfer transfer) {
		pending = true;
	}

	boolean isPending() {
		return pending;
	}
}
