package app.sync;

/**
 * One of the two threads that take piece requests from a PieceUploadQueue and upload them. The
 * request it is uploading can be taken back (to queue it again) or aborted, which cancels its
 * monitor.
 */
public class UploadThread extends Thread {
	private final PieceUploadQueue owner;
	private PriorityRequest current;
	private UploadMonitor monitor;

	UploadThread(PieceUploadQueue owner, String name) {
		super(name);
		this.owner = owner;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			for (;;) {
				PriorityRequest request = owner.take();
				try {
					owner.handleRequest(request);
				} finally {
					owner.finished();
				}
			}
		} catch (InterruptedException e) {
			// shut down
		}
	}

	public synchronized void setCurrent(PriorityRequest request, UploadMonitor monitor) {
		this.current = request;
		this.monitor = monitor;
	}

	public synchronized void clearCurrent() {
		current = null;
		monitor = null;
	}

	/**
	 * Takes back the request being uploaded, if any: its upload is cancelled and the caller
	 * queues it again.
	 */
	public synchronized PriorityRequest currentRequest() {
		PriorityRequest request = current;
		if (request != null) {
			monitor.cancel();
			clearCurrent();
		}
		return request;
	}

	/** Cancels the upload being done if its piece belongs to the blob. */
	public synchronized void abortBlob(BlobId blob) {
		if (current != null && current.belongsTo(blob)) {
			monitor.cancel();
		}
	}
}
