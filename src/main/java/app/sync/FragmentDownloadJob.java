/*
 * Drives a fragment-based file download: the constructor builds a DownloadState from the start
 * fragment, a DownloadProgress tracker and a bandwidth monitor. load() opens the fragment list,
 * rejects it when fewer local fragments than needed exist, then builds a BlockAssembler and a
 * TransferHandler that share the tracker. Each doRun pass checks for completion or satisfaction,
 * fails after a 30-second stall, logs progress and lets the sender take data within the bandwidth
 * allowance. Failures surface as TransferException with a state and pause reason, and unload
 * flushes the sender and stops the assembler.
 */
package app.sync;

import java.io.IOException;
import java.util.Arrays;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentDownloadJob extends DownloadJob {

	static final Logger log = LoggerFactory.getLogger(FragmentDownloadJob.class);

	private final DownloadProgress pieceTracker;
	private BlockAssembler requestScheduler;
	private final RequestScheduler manager;
	private final HashedFileDownload fileInfo;
	/**
	 * Null until load and again after unload.
	 */
	private FragmentArray fragmentList = null;
	private final boolean lowBandwidth;
	private final TransferInfoSource bandwidthMonitor;
	/**
	 * Read by BlockRequest2; null until load and after unload.
	 */
	TransferHandler sender;
	/**
	 * Start of the verbose-mode five-second wait in checkSatisfied; null while no wait is running.
	 */
	private Long lastCheckTime = null;
	/**
	 * First refresh is allowed five seconds after construction, then shouldRefresh moves it on by
	 * one second each time.
	 */
	private long nextRefreshTime = 5000 + Clock.milliTime();

	public FragmentDownloadJob(final RequestScheduler manager, final HashedFileDownload fileInfo, long startFragment,
			boolean lowBandwidth, boolean monitored, ElementKey... elements) {
		super(fileInfo.getHashedFile(), fileInfo.getHashedCacheOrCreate(), new DownloadState(startFragment), elements);
		this.lowBandwidth = lowBandwidth;
		this.bandwidthMonitor = new TransferInfoSource(fileInfo.getHashedFile().getSpec(), monitored);
		this.fileInfo = fileInfo;
		this.manager = manager;
		pieceTracker = new DownloadProgress(this, fileInfo.getHashedCacheOrCreate(), fileInfo.getHashedFile()
				.getSpec());
		init();
	}

	public DownloadState getDownloadJob() {
		return (DownloadState) super.getJob();
	}

	/**
	 * Requests loading of a block.
	 * 
	 * @param index
	 *            index of the block
	 */
	@Override
	public void requestBlock(final int index) {
		// Locking on the transfer keeps the running check and the queueing together.
		synchronized (transfer) {
			// An idle transfer gets its download state prepared now; BlockRequest2 prepares it
			// again when it runs.
			if (!transfer.isRunning()) {
				getDownloadJob().prepare();
				logEvent("requestBlock");
			}
			queue(new BlockRequest2(this, index));
		}
	}

	@SneakyThrows
	private void checkSatisfied() {
		// A complete cache ends the transfer as finished; SneakyThrows lets the checked exception
		// pass.
		if (getHashedCache().isComplete()) {
			throw new TransferException(TransferState.FINISHED);
		}
		if (getDownloadJob().isFinished()) {
			// Satisfaction needs an idle source, at least 10 created blocks and the assembler
			// holding the block at the sender's current level.
			if (canSatisfy() && pieceTracker.getCreatedBlocks() >= 10
					&& requestScheduler.hasBlock(sender.getCurrentLevel())) {
				boolean shouldMaybeSatisfy = true;
				// in verbose mode, wait five seconds before marking the download satisfied
				if (Debug.verbose) {
					// First qualifying pass records the time and waits; e.g. first seen at 1000
					// ms, passes before 6000 ms keep waiting and the pass at 6000 ms goes on.
					if (lastCheckTime == null) {
						shouldMaybeSatisfy = false;
						lastCheckTime = Clock.milliTime();
					} else if (Clock.milliTime() < lastCheckTime + 5000) {
						shouldMaybeSatisfy = false;
					}
				}
				if (shouldMaybeSatisfy) {
					// A state that cannot be satisfied stops the transfer as finished with the
					// reactive-satisfied reason instead of being marked.
					if (!getDownloadJob().canBeSatisfied()) {
						throw new TransferException(TransferState.FINISHED, PauseReason.REACTIVE_SATISFIED);
					}
					getDownloadJob().markSatisfied();
				}
			} else {
				// Conditions lapsed, so the five-second wait starts over next time.
				lastCheckTime = null;
			}
		}
	}

	private boolean canSatisfy() {
		return requestScheduler.isSourceIdle();
	}

	@Override
	public byte getProgress() {
		if (getHashedCache().isComplete()) {
			return 100;
		}
		if (pieceTracker == null) {
			return 0;
		}
		// Capped at 99 so 100 is reported only once the whole cache is complete.
		return (byte) Math.min(99, pieceTracker.getPercent());
	}

	@Override
	public long getBytesTransferred() {
		return pieceTracker.getBytesDone();
	}

	@Override
	protected boolean shouldRefresh() {
		if (pieceTracker == null) {
			return false;
		} else {
			final long now = Clock.milliTime();
			// E.g. constructed at 0 ms: first true after 5000 ms, next after 1000 ms more.
			if (now > nextRefreshTime) {
				nextRefreshTime = now + 1000;
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public String getStatusDetail() {
		// The remaining-time estimate is added only while running and after some block exists.
		if (transfer.isRunning() && pieceTracker.getCreatedBlocks() > 0) {
			return super.getStatusDetail() + " - "
					+ TimeFormat.formatDuration(pieceTracker.estimateRemainingMillis(transfer.getElapsedMillis()));
		} else {
			return super.getStatusDetail();
		}
	}
	@Override
	protected void addListeners(ElementKey... elements) {
	}

	@Override
	protected void removeListeners(ElementKey... elements) {
	}

	@Override
	@SneakyThrows
	protected void load() {
		try {
			// Opens the fragments for this job's element keys.
			fragmentList = fileInfo.openFragments(true, getElementKeys());
			// E.g. 3 local fragments with 5 needed fails as not supported, mapped below to FAILED
			// with FORCED_BECAUSE_OFFLINE.
			if (fragmentList.countLocal() < fileInfo.getHashedFile().getSpec().getNeededFragments()) {
				final String message = "Only " + fragmentList.countLocal() + " (server frags: "
						+ fragmentList.getServerFragmentCount() + ") entries in fragment list for "
						+ describeFile() + ", but " + fileInfo.getHashedFile().getSpec().getNeededFragments()
						+ " are needed, file: " + Arrays.toString(getElementKeys());
				throw new DownloadNotSupportedException(message);
			}
			try {
				pieceTracker.markUpdated();
				HashedFile resolved = resolveFile();
				// The assembler is built first because the sender takes it; both share the piece
				// tracker.
				requestScheduler = new BlockAssembler(pieceTracker, resolved.getFile(),
						getHashedCache(),
						resolved.getSpec(), fragmentList.getSize(), this, keepPartial);

				sender = new TransferHandler(this, bandwidthMonitor,
						resolved.getFile(),
						resolved.getSpec().getFragmentSize(), requestScheduler, manager, fragmentList,
						pieceTracker, lowBandwidth);
				manager.setPatience(resolved.getSpec().getNeededFragments());
			} catch (ProcessingException e) {
				throw new TransferException(TransferState.FAILED, PauseReason.IO_EXCEPTION, e);
			}
		} catch (DownloadNotSupportedException e) {
			throw new TransferException(TransferState.FAILED, PauseReason.FORCED_BECAUSE_OFFLINE, e);
		} catch (IOException e) {
			// I/O errors put the transfer into RESTING rather than FAILED.
			throw new TransferException(TransferState.RESTING, PauseReason.FORCED_BECAUSE_OFFLINE, e);
		}
	}

	@SuppressWarnings("deprecation")
	private String getDiagnostics() {
		String message;
		message = pieceTracker + "\n" + requestScheduler + "\n";
		message += "\nneeded frags: " + fileInfo.getHashedFile().getSpec().getNeededFragments()
				+ ", expected frags: " + fragmentList.countAvailable() + ", tried frags: "
				+ fragmentList.countLocal() + ", server frags: "
				+ (fragmentList == null ? -1 : fragmentList.getServerFragmentCount()) + ", low BW DL: "
				+ bandwidthMonitor.getLowBandwidthCount();
		message += "\n" + sender + "\n" + transfer;
		message += "\ncurrent time: " + Clock.milliTime();
		return message;
	}
	private void sendPendingRequests() {
		if (sender != null) {
			final short[] pendingShorts = sender.getPendingShorts();
			// Pending requests are sent only when there are some and the job is not low-bandwidth.
			if (pendingShorts != null && pendingShorts.length > 0 && !lowBandwidth) {
				final BlockRequestBatch batch = new BlockRequestBatch(
						SharedProxy.getInstance());
				try {
					batch.requestBlocks(new ProgressListener2(this),
							resolveFile().getFile(), pendingShorts);
				} finally {
					batch.close();
				}
			}
		}
	}

	@Override
	protected void doRun() {
		// Completion is checked before the stall timeout, so a finished download ends as finished.
		checkSatisfied();
		checkTimeout();
		sender.logProgress();
		sender.takeAvailable(bandwidthMonitor.getAllowance());
	}

	@SneakyThrows
	private void checkTimeout() {
		// fail when neither the tracker nor the scheduler made progress for 30 seconds
		if (pieceTracker.getIdleMillis() > 30000 && requestScheduler.getIdleTime() > 30000) {
			Debug.dump();
			final String msg = getDiagnostics();
			if (Debug.verbose) {
				// The warning is written only in verbose mode and when the server fragment count
				// reaches the needed count.
				if (fragmentList.getServerFragmentCount() >= fileInfo.getHashedFile().getSpec()
						.getNeededFragments()) {
					final String header = "Download failed for file "
							+ fileInfo.getHashedFile().getFile().getFileName();
					log.warn(header + "\n\n" + msg);
				}
			}
			throw new TransferException(msg, TransferState.FAILED, PauseReason.TIMEOUT);
		}
	}

	@Override
	@SneakyThrows
	public void awaitCompletion(long maxMillis, ProgressMonitor monitor) {
		try {
			// Polls every 50 ms until the pause reason leaves NOT_YET_STARTED; e.g. maxMillis 120
			// drops to 70, 20, then -30 and times out after three sleeps.
			int delay = 50;
			while (true) {
				if (getDownloadJob().getPauseReason() != PauseReason.NOT_YET_STARTED) {
					// Reads the field once so the null check and the call use the same object.
					final BlockAssembler scheduler = requestScheduler;
					if (scheduler != null) {
						scheduler.waitForStart(monitor);
					}
					// A start error is rethrown as-is; SneakyThrows lets the checked IOException
					// pass.
					IOException ex = getDownloadJob().getError();
					if (ex != null) {
						throw ex;
					} else {
						break;
					}
				}
				Thread.sleep(delay);
				maxMillis -= delay;
				if (maxMillis < 0) {
					ReadTimeoutException timeout = new ReadTimeoutException(
							Messages3.getString("Error.DownloadJob.AnotherDownload")); //$NON-NLS-1$
					onStopped(timeout);
					throw timeout;
				}
			}
		} catch (CancelException2 e) {
			// Cancellation stops the job as aborted by the user before rethrowing.
			stopWith(PauseReason.ABORTED_BY_USER);
			throw e;
		}
	}

	@Override
	protected void onStopped(TransferException e) {
		// Uses the sender, which unload clears, to send what is still pending.
		sendPendingRequests();
		super.onStopped(e);
	}

	@Override
	protected void unload() {
		if (sender != null) {
			sender.flushAll();
			sender = null;
		}
		if (requestScheduler != null) {
			// Tells the assembler whether the transfer finished when stopping it.
			requestScheduler.stopAndWait(transfer.getState() == TransferState.FINISHED);
			requestScheduler = null;
		}
		fragmentList = null;
	}

	@Override
	public boolean supportsResume() {
		return true;
	}

	@Override
	public double getSpeed(long now) {
		return getDownloadJob().getSpeed(now, 0);
	}

	public void markPiece(int piece, boolean added) {
		pieceTracker.addBytes(piece, added);
	}

	@Override
	public boolean isFinished() {
		return getDownloadJob().isFinished();
	}

	@Override
	public String toString() {
		return "Download " + super.toString() + " (" + getStatusDetail() + ")";
	}

	@Override
	public JobState getJob() {
		return getDownloadJob();
	}

}
