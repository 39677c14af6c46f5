package app.sync;

import java.util.concurrent.TimeoutException;

/**
 * A transfer of one blob's content for the logged-in account, made by its session store. Readers
 * open it and close it again, one close for each open; the store ends the ones still open when it
 * shuts down.
 */
public class BaseTransfer implements AbstractFileDownload {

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

	/** The descriptor of the blob: its kind, size and hash. */
	public Node2 getInfo() {
		return blob;
	}

	/**
	 * Starts the download of the blob as it was at timestamp for the given elements, on the engine.
	 *
	 * @throws IllegalStateException if the engine downloads no blobs
	 */
	@Override
	public DownloadState2 startTransfer(long timestamp, ElementKey[] elements) {
		return getReader().startTransfer(blob, timestamp, elements);
	}

	/**
	 * Reads up to len bytes of the content at pos into b at off, decoded with entry, waiting up
	 * to timeoutMillis; the download state used is put into state[0].
	 *
	 * @return the number of bytes read, -1 at the end of the content
	 * @throws ReadError if the engine reads no blocks, or the bytes cannot be had
	 */
	public int readBlock(DownloadState2[] state, ElementKey element, FileEntry3 entry, byte[] b, long pos, int off,
			int len, int timeoutMillis, ReadMode mode) throws ReadError, TimeoutException, InterruptedException {
		Engine engine = store.getEngine();
		if (!(engine instanceof BlockReader)) {
			throw new ReadError("The engine " + engine + " reads no blocks of " + blob);
		}
		return ((BlockReader) engine).readBlock(blob, state, element, entry, b, pos, off, len, timeoutMillis, mode);
	}

	private BlockReader getReader() {
		Engine engine = store.getEngine();
		if (!(engine instanceof BlockReader)) {
			throw new IllegalStateException("The engine " + engine + " downloads no blobs");
		}
		return (BlockReader) engine;
	}

	@Override
	public String toString() {
		return "BaseTransfer[" + blob + "]";
	}

	/**
	 * Tells the check of each other transfer of this blob that is still open in the service's
	 * sessions.
	 *
	 * @throws ConversionAbort when the service's sessions were shut down: another service may
	 *             take over, so the caller asks again later
	 */
	public void run(FileSystemService service, PendingTransferCheck check) throws ConversionAbort {
		TransferSessionStore sessions = service.getSessionStore();
		if (sessions.isShutDown()) {
			throw new ConversionAbort();
		}
		for (BaseTransfer other : sessions.getOpen()) {
			if (other != this && other.blob.equals(blob)) {
				check.onPending(other);
			}
		}
	}
}
