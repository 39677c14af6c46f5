package app.sync;

/**
 * Told about the transfers of elements: a transfer state that changed, and elements and children
 * of a transfer group that changed.
 */
public interface TransferListener {

	void stateChanged(ElementKey ref, DownloadState2 transferState);

	void elementUpdated(ElementKey ref, TransferGroup state, DownloadState2 transferState);

	void childRemoved(ChildKey ref, TransferGroup state, DownloadState2 transferState);

	void childAdded(ChildKey ref, TransferGroup state, DownloadState2 transferState);
}
