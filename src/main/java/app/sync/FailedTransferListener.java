/*
 * Forwards a transfer to the JobErrorListener once its status is done, its state is FAILED and the
 * download state asks for a report; the other callbacks do nothing.
 */
package app.sync;

/**
 * Reports failed transfers to the error listener.
 */
final class FailedTransferListener implements TransferListener {

	private final JobErrorListener owner;

	public FailedTransferListener(JobErrorListener owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ElementKey ref, DownloadState2 transferState) {
		TransferStatus2 transferStatus = transferState.getStatus();
		// All three must hold, so unfinished, successful or silenced failures are dropped.
		if (transferStatus.isDone() && transferStatus.getState() == TransferState.FAILED && transferState.shouldReport()) {
			owner.onTransferFailed(ref, transferState.getTarget(), transferState.getStatus().getError());
		}
	}

	@Override
	public void elementUpdated(ElementKey ref, TransferGroup state, DownloadState2 transferState) {
	}

	@Override
	public void childRemoved(ChildKey ref, TransferGroup state, DownloadState2 transferState) {
	}

	@Override
	public void childAdded(ChildKey ref, TransferGroup state, DownloadState2 transferState) {
	}

}
