package app.sync;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tells the user, through the action that started it, when an upload ended with an error (once,
 * however many elements the transfer is for); a cancelled upload is not reported.
 */
public class UploadStateListener implements TransferListener {

	private final BaseAction action;
	private final AtomicBoolean reported = new AtomicBoolean();

	public UploadStateListener(BaseAction action) {
		this.action = action;
	}

	@Override
	public void stateChanged(ElementKey ref, DownloadState2 transferState) {
		if (transferState.isDone() && transferState.getException() != null && transferState.shouldReport()
				&& reported.compareAndSet(false, true)) {
			action.report(new FeedbackException(transferState.getResult().getMessage(), transferState.getException()));
		}
	}

	@Override
	public void elementUpdated(ElementKey ref, TransferGroup state, DownloadState2 transferState) {
		stateChanged(ref, transferState);
	}

	@Override
	public void childRemoved(ChildKey ref, TransferGroup state, DownloadState2 transferState) {
	}

	@Override
	public void childAdded(ChildKey ref, TransferGroup state, DownloadState2 transferState) {
	}
}
