package app.sync;

/**
 * A transfer of one blob's content for the logged-in account, made by its session store. Readers
 * open it and close it again, one close for each open; the store ends the ones still open when it
 * shuts down.
 */
public class BaseTransfer {

	private final TransferSessionStore store;

	private final Node2 blob;

	private int openCount;

	protected BaseTransfer(TransferSessionStore store, Node2 blob) {
		this.store = store;
		this.blob = blob;
	}

	public synchronized void open() {
		if (openCount++ == 0) {
			store.opened(this);
		}
	}

	/** Closes one open; a close with none open does nothing. */
	public synchronized void close() {
		if (openCount == 0) {
			return;
		}
		if (--openCount == 0) {
			store.closed(this);
		}
	}

	/** Ends every open at once. */
	synchronized void closeAll() {
		if (openCount > 0) {
			openCount = 0;
			store.closed(this);
		}
	}

	/** The length of the blob, as its descriptor gives it. */
	public long getKnownLength() {
		return blob.getSize();
	}

	@Override
	public String toString() {
		return "BaseTransfer[" + blob + "]";
	}
}
