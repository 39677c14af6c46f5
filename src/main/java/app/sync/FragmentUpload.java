package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Moves a file over to the blob its old content was converted to: the revision stored in the old
 * blob is stored in the converted one from then on, and the file's handler hears of the changed
 * content. start() runs it on a thread of its own; finish() waits for it.
 */
public class FragmentUpload {
	private static final Logger log = LoggerFactory.getLogger(FragmentUpload.class);

	private final FileElement file;
	private final BlobSite site;
	private final Node2 oldBlob;
	private final ConversionResult result;

	// guarded by this
	private Thread worker;
	private boolean done;

	/**
	 * @param site the blob site the converted chunks were stored at
	 * @param oldBlob the blob the content was converted from
	 */
	public FragmentUpload(FileElement file, BlobSite site, Node2 oldBlob, ConversionResult result) {
		this.file = file;
		this.site = site;
		this.oldBlob = oldBlob;
		this.result = result;
	}

	/** Starts the move; a second call does nothing. */
	public synchronized void start() {
		if (worker != null) return;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					apply();
				} finally {
					synchronized (FragmentUpload.this) {
						done = true;
						FragmentUpload.this.notifyAll();
					}
				}
			}
		}, "Upload " + result);
		worker.setDaemon(true);
		worker.start();
	}

	/** Waits until the move has ended; returns at once if it was never started. */
	public synchronized void finish() {
		boolean interrupted = false;
		while (worker != null && !done) {
			try {
				wait();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	private void apply() {
		if (!file.replaceBlob(oldBlob, result.getChunkData())) {
			// The file moved on to other content while it was converted.
			log.info("{} no longer has {}, conversion {} not applied", file, oldBlob, result);
			return;
		}
		log.info("{} at {} now stored as {}", file, site.getSiteId(), result.getChunkData());
		ElementHandler handler = AccountRegistry.getInstance().lookup(file.getKey());
		handler.onNotify(file, EventType.CONTENT_CHANGED, result);
	}
}
