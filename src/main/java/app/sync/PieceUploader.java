/*
 * Receives pieces through store, writes their blocks into the Cache2 and enqueues one
 * PriorityRequest per piece. The base queue later calls handleRequest, which reads the 32 blocks
 * back and uploads them through the DirectUploader, retrying every 30 seconds. pendingStores and
 * paused, both guarded by the pieceStore monitor, decide in hasPendingStores whether releaseStore
 * may call wake. Methods that take both locks take this before pieceStore. When the queue drains,
 * the whole cache is cleared unless stores are pending, the flag is set or paused requests remain.
 */
package app.sync;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sink for piece store requests, stores received pieces as blocks into the {@link Cache2}
 * and uploads them through the {@link DirectUploader} from its queue.
 */
public class PieceUploader extends PieceUploadQueue implements PieceSink {
	private static final Logger log = LoggerFactory
			.getLogger(PieceUploader.class);

	private final UploadCache uploadCache;

	private final DirectUploader directUploader;

	private final Cache2 pieceStore;

	/**
	 * Stores in progress, guarded by the pieceStore monitor. The constructor's acquireStore makes
	 * it start at 1.
	 */
	private int pendingStores;

	/**
	 * Starts true. While set, hasPendingStores reports true, so releaseStore never wakes the queue
	 * and clearCache returns early.
	 */
	private boolean paused;

	/**
	 * Blobs whose requests uploadRequest skips. The set is emptied only when the cache is cleared.
	 */
	private final HashSet<BlobId> abortedBlobs;

	/**
	 * Grows by one on each prioritize call; its negation becomes the new rank, so the latest
	 * prioritized blob gets the lowest priority values.
	 */
	private int priorityCounter;

	/**
	 * Set by clearCache and only shown in restorePiece's warning.
	 */
	private boolean cleared;

	private final Logger logger;

	/**
	 * Store size at construction, logged beside the current size when a restored piece is
	 * incomplete.
	 */
	private long initialSize;

	/**
	 * Requests moved out of the queue by pauseBlob and held until unpauseBlob enqueues them again.
	 */
	private final ArrayList<PriorityRequest> pausedRequests;

	public PieceUploader(File cacheRoot, Logger logger, Cache2 pieceStore,
			DirectUploader directUploader, UploadCache uploadCache) {
		super("Piece Uploader");
		this.logger = logger;
		this.pendingStores = 0;
		this.uploadCache = uploadCache;
		this.directUploader = directUploader;
		this.pieceStore = pieceStore;
		this.cleared = false;
		this.initialSize = pieceStore.getSize();
		priorityCounter = 1;
		abortedBlobs = new HashSet<BlobId>();
		paused = true;
		pausedRequests = new ArrayList<PriorityRequest>();

		// This hold keeps releaseStore from waking the queue until finishStore releases it.
		acquireStore();
		pieceStore.setLogger(logger);
	}

	public void prioritize(BlobId data) {
		synchronized (this) {
			logger.info("Prioritizing " + data);
			ArrayList<PriorityRequest> list = new ArrayList<PriorityRequest>();
			priorityCounter++;
			for (Iterator<PriorityRequest> i = queue
					.iterator(); i.hasNext();) {

				PriorityRequest next = i.next();
				// Matching requests are removed during the scan and offered again after it, so the
				// loop never sees the re-added entries.
				if (next.belongsTo(data)) {
					i.remove();
					// With the counter at 2, rank -2 gives priorities from -2,000,000 to
					// -1,000,001, below any request whose rank is 0 or more.
					list.add(next.withPriority(-priorityCounter));

				}
			}
			for (PriorityRequest request : list) {
				queue.offer(request);
			}
			// Paused requests of this blob go back into the queue, and the requests the workers
			// hold are enqueued again.
			synchronized (pieceStore) {
				unpauseBlob(data);
				wakeQueues();
			}
		}

	}

	// put the requests the workers are currently handling back into the queue
	private void wakeQueues() {
		// Does nothing before the queue is started.
		if (isStarted()) {
			PriorityRequest first = firstWorker.currentRequest();
			if (first != null)
				enqueue(first);
	
			PriorityRequest second = secondWorker.currentRequest();
			if (second != null)
				enqueue(second);
		}

	}

	private void unpauseBlob(BlobId data) {
		synchronized (this) {
			synchronized (pieceStore) {
				logger.info("Unpause " + data);
				for (Iterator<PriorityRequest> i = pausedRequests.iterator(); i
						.hasNext();) {
					PriorityRequest pr = i.next();
					if (pr.belongsTo(data)) {
						enqueue(pr);
						i.remove();
					}
				}
			}
		}
	}

	@Override
	public void store(Monitor monitor, BlobGroup sink, InfoHash piece,
			BlockHashes hashes, DataBlock2[] block, long rank) throws IOException {
		// if the piece cache is full, upload directly
		try {
			assert sink != null;
			// The hold is released in finally, so a failing putAll or a cancelled check does not
			// leave the count raised.
			acquireStore();
			try {
				logger.info("Storing " + piece);
				pieceStore.putAll(piece, hashes, block, true);
				// Progress counts bytes: 32 blocks × 128 × 1024 = 4,194,304. check may abort after
				// the blocks are stored but before the piece is queued.
				monitor.worked(hashes.blockCount() * 128 * 1024);
				monitor.check();
				storePiece(piece, sink, rank);
			} finally {
				releaseStore();
			}
		} catch (CacheFullException e) {
			logger.info("Cache full - falling back to direct upload for "
					+ piece);			
			directUploader.store(monitor, sink, piece, hashes, block, rank);

		} catch (IOException e) {
			// Once disposed, the failure propagates instead of falling back to a direct upload.
			if (isDisposed())
				throw e;
			// fallback is to directly upload the piece
			logger.error("Could not store piece " + piece
					+ " into upload cache - falling back to direct upload.", e);
			directUploader.store(monitor, sink, piece, hashes, block, rank);
		}
	}

	/**
	 * The count is lowered under the lock, but wake is called outside it, and only when no store
	 * is pending and the paused flag is clear.
	 */
	private void releaseStore() {
		boolean wake = false;
		synchronized (pieceStore) {
			pendingStores--;
			assert pendingStores >= 0;
			if (!hasPendingStores())
				wake = true;

		}
		if (wake) {
			super.wake(); // wake up
		}
	}

	/**
	 * Clears the paused flag, then wakes the queue if no store is pending.
	 */
	public void pauseUploads() {
		boolean wake = false;
		synchronized (pieceStore) {
			paused = false;
			if (!hasPendingStores())
				wake = true;
		}
		if (wake) {
			super.wake(); // wake up
		}

	}

	private void acquireStore() {
		synchronized (pieceStore) {
			pendingStores++;
		}
	}

	private boolean hasPendingStores() {
		synchronized (pieceStore) {
			// True while any store is in progress or the paused flag is set.
			return pendingStores > 0 || paused;
		}
	}

	/**
	 * Releases one hold taken with acquireStore. UploadRequestHandler calls it once no block lists
	 * are outstanding.
	 */
	public void finishStore() {
		releaseStore();
	}

	protected void clearCache() {
		synchronized (pieceStore) {
			assert pendingStores >= 0;
			assert queue.isEmpty() : queue;

			// Blocks are kept while stores are running or paused requests still need them.
			// uploadCache.beginClear runs before the store is emptied, and uploadCache.clear runs
			// after.
			if (hasPendingStores() || !pausedRequests.isEmpty())
				return;
			logger.info("Clearing upload cache");
			uploadCache.beginClear();
			pieceStore.clear();
			cleared = true;
			abortedBlobs.clear();
			uploadCache.clear();
		}
	}

	/**
	 * A request counts as aborted when its owning group contains any aborted blob.
	 */
	private boolean isAborted(PriorityRequest request) {
		synchronized (pieceStore) {
			return request.isRequestedBy(abortedBlobs);
		}
	}

	public void pauseBlob(BlobId data) {
		synchronized (this) {
			logger.info("Pausing blob upload " + data);
			synchronized (pieceStore) {
				// The workers' current requests are put back first, so the scan below also moves
				// them into pausedRequests.
				wakeQueues();
			}
			for (Iterator<PriorityRequest> i = queue.iterator(); i.hasNext();) {
				PriorityRequest next = i.next();
				if (next.belongsTo(data)) {
					i.remove();
					pausedRequests.add(next);
				}
			}
		}
	}

	public synchronized void abortBlob(BlobId data) {
		synchronized (pieceStore) {			
			// Before the queue starts, nothing is recorded, so an abort at that point has no
			// effect.
			if (isStarted()) {
				logger.info("Aborting blob upload " + data);
				abortedBlobs.add(data);
				firstWorker.abortBlob(data);
				secondWorker.abortBlob(data);			
			}
		}
	}

	@Override
	protected void onQueueDrained() {
		// The cache is cleared before the base class handles the drain.
		clearCache();
		super.onQueueDrained();
	}

	public void restorePiece(InfoHash infoHash, BlobId data, long rank) {
		try {
			acquireStore();
			assert hasPendingStores();
			byte status = pieceStore.countBlocks(infoHash);
			switch (status) {
			// 32 blocks make a complete piece, the count readBlocks reads. A smaller count is only
			// logged, and the piece is still queued.
			case 32:
				break;
			default:
				String err = "Piece " + infoHash + " of blob " + data
						+ " not found in cache, "
						+ status
						+ ", cleared: "
						+ cleared
						+ ", sizeatstart: "
						+ initialSize
						+ ", size now: "
						+ pieceStore.getSize();
				logger.warn(err);
			}
			logger.info("Restoring " + infoHash + ", " + status);
			storePiece(infoHash, new BlobGroup(data), rank);
		} catch (IOException e) {
			// An IOException from the store is rethrown unchecked, and the finally block still
			// releases the hold.
			throw new RuntimeException(e);
		} finally {
			releaseStore();
		}
	}

	private boolean reported = false;

	private void report(String err) {
		// Only the first failure reaches the class logger; later ones go only to the instance
		// logger.
		if (!reported) {
			reported = true;
			log.error("UploadQueueSink: " + err);
		}
	}

	/**
	 * Announce interest in a certain {@link PieceList} to this request manager. For each
	 * piece of the list that is present in the {@link Cache2}, a piece request is created.
	 * 
	 * @param list pieces to restore from the cache.
	 * @return <code>true</code> if all pieces were present in the cache.
	 * @throws IOException if the cache could not be queried.
	 */
	public boolean announceInterest(BlobId data, PieceList list)
			throws IOException {
		acquireStore();
		try {
			logger.info("Announce interest " + data);
			boolean rv = true;
			for (InfoHash infoHash : list.getPieces()) {
				// Only pieces with all 32 blocks are restored, ranked by the list's size.
				// restorePiece takes its own nested hold. An empty list returns true.
				if (pieceStore.countBlocks(infoHash) == 32)
					restorePiece(infoHash, data, list.getSize());
				else
					rv = false;
			}
			return rv;
		} finally {
			releaseStore();
		}

	}

	private void storePiece(InfoHash infoHash, BlobGroup sink, long rank) {
		// The piece is marked pending in the upload cache before its request can be picked up.
		uploadCache.addPending(infoHash);
		// rank becomes the minutes of the request, so larger values sort later.
		PriorityRequest data = new PriorityRequest(infoHash, sink, rank);
		enqueue(data);
	}

	protected void uploadRequest(PriorityRequest request)
			throws InterruptedException {

		// Aborted requests are marked skipped without reading their blocks.
		if (isAborted(request)) {
			logger.info("Skipping " + request);
			uploadCache.markSkipped(request.getPiece());
		} else {
			UploadThread thread = (UploadThread) Thread.currentThread();
			UploadMonitor monitor = null;
			InfoHash piece = request.getPiece();

			try {
				logger.info("Loading " + request);
				try {

					DataBlock2[] blocks = readBlocks(piece);
					BlockHashes hashes = new BlockHashes(blocks);
					monitor = uploadCache.startUpload(piece,
							hashes.blockCount() * 131072 / 512);
					thread.setCurrent(request, monitor);
					assert hashes.getInfoHash().equals(piece) : hashes.getInfoHash()
							+ " vs " + piece;

					uploadWithRetry(piece, request.getOwner(),
							monitor, blocks, hashes);
					uploadCache.markUploaded(piece);
				} catch (IOException e) {
					// If reading the blocks fails, the uploader is asked whether the piece is
					// already uploaded. Only if it is not is the IOException rethrown and the
					// piece marked failed.
					monitor = uploadCache.startUpload(piece, 0L);
					thread.setCurrent(request, monitor);
					if (checkPiece(monitor, piece)) {
						uploadCache.markUploaded(piece);
					} else {
						throw e;
					}

				}
			} catch (IOException e) {
				String msg = "Upload of " + piece + " failed";
				logger.error(msg, e);
				report(msg);
				uploadCache.markFailed(piece, e);
			} catch (UploadCancelledException e) {
			} finally {
				// The thread's current request is cleared on every path, so wakeQueues cannot
				// enqueue a finished request.
				thread.clearCurrent();
			}
		}
	}

	private boolean checkPiece(Target monitor, InfoHash piece)
			throws InterruptedException {
		// Repeats every 30 seconds while checkUploaded throws ConversionAbort. Only check throwing
		// on cancel, or an interrupt during sleep, ends the loop early.
		do {
			try {
				logger.info("Checking " + piece);
				return directUploader
						.checkUploaded(piece);
			} catch (ConversionAbort e) {

				monitor.check(); // abort if cancelled
				logger.error("Problem while uploading "
						+ piece + ", retrying in "
						+ 30000 + "ms", e);

				Thread.sleep(30000L);
			}
		} while (true);
	}

	protected DataBlock2[] readBlocks(InfoHash pieceId)
			throws IOException {
		DataBlock2[] datablocks = new DataBlock2[32];
		for (byte i = 0; i < datablocks.length; i++) {
			CacheKey2 key = new CacheKey2(pieceId, i);					
			DataBlock2 block = pieceStore.get(key);
			// A missing block aborts the read with an IOException naming its key, which sends
			// uploadRequest to checkPiece.
			if (block == null) {
				throw new IOException("Block not found in cache: " + key);
			}
			datablocks[i] = block;
		}

		return datablocks;
	}

	private void uploadWithRetry(InfoHash piece, BlobGroup sink,
			Monitor monitor, DataBlock2[] blocks, BlockHashes hashes)
			throws InterruptedException {
		// Retries every 30 s with no limit and a rank of -1; only cancellation via
		// monitor.check or an interrupt stops it.
		do {
			try {
				logger.info("Uploading " + piece);
				directUploader.store(monitor, sink, piece, hashes,
						blocks, -1L);
				return; // return on success
			} catch (IOException e) {
				monitor.check(); // abort if cancelled
				logger.error("Problem while uploading " + piece
						+ ", retrying in " + 30000
						+ "ms", e);

				Thread.sleep(30000L);

			}
		} while (true);
	}

	@Override
	protected void handleRequest(Object request)
			throws InterruptedException {
		// Only PriorityRequests are enqueued by this class, so the cast holds for its own entries.
		uploadRequest((PriorityRequest) request);
	}

}
