package app.sync;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Where each piece of the upload cache stands: waiting, uploading (with its monitor), uploaded,
 * skipped or failed.
 */
public class UploadCache {
	private static final Logger log = LoggerFactory.getLogger(UploadCache.class);

	private enum State {
		PENDING, UPLOADING, UPLOADED, SKIPPED, FAILED
	}

	private final Map<InfoHash, State> states = new HashMap<InfoHash, State>();
	private final Map<InfoHash, UploadMonitor> monitors = new HashMap<InfoHash, UploadMonitor>();
	private final Map<BlobId, Long> uploadKeys = new HashMap<BlobId, Long>();
	private boolean clearing;

	public synchronized void addPending(InfoHash piece) {
		clearing = false;
		states.put(piece, State.PENDING);
	}

	/** Records the key the blob's upload is registered under with the upload service. */
	public synchronized void registerBlob(BlobId blob, long uploadKey) {
		uploadKeys.put(blob, uploadKey);
	}

	/**
	 * @param total the piece's size in units of 512 bytes
	 */
	public synchronized UploadMonitor startUpload(InfoHash piece, long total) {
		UploadMonitor monitor = new UploadMonitor(piece, total);
		states.put(piece, State.UPLOADING);
		monitors.put(piece, monitor);
		return monitor;
	}

	public synchronized void markUploaded(InfoHash piece) {
		finish(piece, State.UPLOADED);
	}

	public synchronized void markSkipped(InfoHash piece) {
		finish(piece, State.SKIPPED);
	}

	public synchronized void markFailed(InfoHash piece, IOException cause) {
		log.warn("Upload of " + piece + " failed: " + cause);
		finish(piece, State.FAILED);
	}

	private void finish(InfoHash piece, State state) {
		states.put(piece, state);
		UploadMonitor monitor = monitors.remove(piece);
		if (monitor != null)
			monitor.done();
	}

	/**
	 * The cached pieces are about to be dropped: uploads still running are cancelled.
	 */
	public synchronized void beginClear() {
		clearing = true;
		for (UploadMonitor monitor : monitors.values())
			monitor.cancel();
	}

	public synchronized void clear() {
		states.clear();
		monitors.clear();
		uploadKeys.clear();
	}

	@Override
	public synchronized String toString() {
		return "UploadCache(" + states.size() + " pieces, " + uploadKeys.size() + " blobs" + (clearing ? ", cleared)" : ")");
	}
}
