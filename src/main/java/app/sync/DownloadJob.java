package app.sync;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A job that fetches the blocks of a hashed file into its block cache. Once triggered it runs on
 * its own thread: load, then doRun over and over, each time after the queued requests, until a
 * TransferException ends the run; then unload.
 */
public abstract class DownloadJob implements ProgressOwner {

	private static final Logger log = LoggerFactory.getLogger(DownloadJob.class);

	private final HashedFile file;
	private final BlockSource cache;
	private final DownloadSource[] sources;
	private final LinkedList<Runnable> requests = new LinkedList<Runnable>();
	private Thread worker;
	private volatile boolean stopRequested;

	protected final JobState jobState;

	/**
	 * Scheduling priority; the job's thread runs this much below normal priority.
	 */
	protected int priority;

	protected DownloadJob(HashedFile file, BlockSource cache, JobState state, DownloadSource... sources) {
		this.file = file;
		this.cache = cache;
		this.jobState = state;
		this.sources = sources;
	}

	/**
	 * Called at the end of a subclass constructor, once the job is built: takes over the bytes
	 * already present.
	 */
	protected void init() {
		jobState.setBytesDone(getBytesDone());
	}

	public JobState getState() {
		return jobState;
	}

	public BlockSource getHashedCache() {
		return cache;
	}

	/**
	 * A job that nobody downloads a path for runs unseen; the user can't pause or resume it.
	 */
	public boolean isHidden() {
		return sources.length == 0;
	}

	/**
	 * Queues a request that the job runs before its next step.
	 */
	protected void addRequest(Runnable request) {
		synchronized (requests) {
			requests.add(request);
		}
		if (jobState instanceof DownloadState)
			((DownloadState) jobState).addPendingRequest();
	}

	private Runnable pollRequest() {
		synchronized (requests) {
			return requests.poll();
		}
	}

	/**
	 * Starts the job's thread for the given action unless it runs already.
	 */
	protected void triggerAction(String action) {
		synchronized (jobState) {
			if (!jobState.isRunning() && jobState instanceof DownloadState)
				((DownloadState) jobState).markStarted();
			stopRequested = false;
			if (worker != null && worker.isAlive())
				return;
			log.debug(action + ": starting " + this);
			worker = new Thread(this::runJob, "Download " + file.getId());
			worker.setDaemon(true);
			worker.setPriority(Thread.NORM_PRIORITY - priority);
			worker.start();
		}
	}

	private void runJob() {
		try {
			load();
			while (!stopRequested) {
				Runnable request;
				while ((request = pollRequest()) != null)
					request.run();
				doRun();
				jobState.setBytesDone(getBytesDone());
			}
		} catch (TransferException e) {
			onStopped(e);
		} catch (RuntimeException e) {
			log.error("Download failed: " + this, e);
			onStopped(new TransferException(TransferState.FAILED, PauseReason.IO_EXCEPTION, e));
		} finally {
			unload();
		}
	}

	/**
	 * Stops the job with the state and reason of the exception; an I/O cause is kept for the
	 * readers waiting on the job.
	 */
	protected void onStopped(TransferException e) {
		stopRequested = true;
		if (jobState instanceof DownloadState && e.getCause() instanceof IOException)
			((DownloadState) jobState).setIOException((IOException) e.getCause());
		jobState.stop(e.getState(), e.getReason());
		log.info("Download stopped: " + this + ": " + e.getState() + ", " + e.getReason());
	}

	protected void failWith(TransferException e) {
		onStopped(e);
	}

	/**
	 * Pauses the job for the given reason.
	 */
	protected void stopWith(PauseReason reason) {
		onStopped(new TransferException(TransferState.RESTING, reason));
	}

	@Override
	public void progressChanged() {
		if (jobState.isRunning())
			jobState.setBytesDone(getBytesDone());
	}

	public String getStatusText() {
		return getProgressPercent() + "% " + jobState;
	}

	/**
	 * Asks for the given block to be fetched next.
	 */
	public abstract void requestBlock(int blockNumber);

	protected abstract void load() throws TransferException;

	/**
	 * One step of the download; throws TransferException to end the run.
	 */
	protected abstract void doRun() throws TransferException;

	protected abstract void unload();

	public abstract byte getProgressPercent();

	public abstract long getBytesDone();

	public abstract boolean isResumable();

	/**
	 * Bytes per second, as of the given time.
	 */
	public abstract double getSpeed(long now);

	public abstract boolean isReactive();

	/**
	 * Waits until the job has started serving blocks, at most about the given time.
	 */
	public abstract void waitForBlocks(long timeout, ProgressMonitor progressMonitor);

	@Override
	public String toString() {
		return file.getId() + " " + Arrays.toString(sources);
	}
}
