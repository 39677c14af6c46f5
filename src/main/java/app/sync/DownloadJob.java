package app.sync;

import java.io.IOException;
import java.util.ArrayList;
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
	private final ArrayList<TransferConnection> connections = new ArrayList<TransferConnection>();
	private Thread worker;
	private volatile boolean stopRequested;

	protected final JobState jobState;

	/**
	 * The job's state under the name the fragment download uses; the same object as jobState.
	 */
	protected final JobState transfer;

	/**
	 * Whether blocks decoded from an incomplete set of fragments stay in the cache when the job
	 * stops.
	 */
	protected boolean keepPartial = true;

	/**
	 * Scheduling priority; the job's thread runs this much below normal priority.
	 */
	protected int priority;

	protected DownloadJob(HashedFile file, BlockSource cache, JobState state, DownloadSource... sources) {
		this.file = file;
		this.cache = cache;
		this.jobState = state;
		this.transfer = state;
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

	public JobState getJob() {
		return getState();
	}

	/**
	 * The file the job downloads.
	 */
	protected HashedFile resolveFile() {
		return file;
	}

	protected String describeFile() {
		return file.getId() + " (" + file.getSize() + " bytes)";
	}

	/**
	 * The keys of the elements the file is downloaded for.
	 */
	protected ElementKey[] getElementKeys() {
		ArrayList<ElementKey> keys = new ArrayList<ElementKey>();
		for (DownloadSource source : sources)
			if (source instanceof ElementKey)
				keys.add((ElementKey) source);
		return keys.toArray(new ElementKey[keys.size()]);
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

	protected void queue(Runnable request) {
		addRequest(request);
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

	/**
	 * Starts the job's thread for the given event (see triggerAction).
	 */
	protected void logEvent(String event) {
		triggerAction(event);
	}

	private void runJob() {
		ElementKey[] elements = getElementKeys();
		addListeners(elements);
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
			closeConnections();
			removeListeners(elements);
			synchronized (jobState) {
				if (worker == Thread.currentThread()) {
					worker = null;
					if (!stopRequested)
						triggerAction("Restart");
				}
			}
		}
	}

	/**
	 * Keeps a transfer that the job has going, to close it when the run ends.
	 */
	public void addConnection(TransferConnection connection) {
		synchronized (connections) {
			connections.add(connection);
		}
	}

	private void closeConnections() {
		ArrayList<TransferConnection> open;
		synchronized (connections) {
			open = new ArrayList<TransferConnection>(connections);
			connections.clear();
		}
		for (TransferConnection connection : open)
			connection.close();
	}

	/**
	 * Called as the job's thread starts, with the elements the file is downloaded for.
	 */
	protected void addListeners(ElementKey... elements) {
	}

	/**
	 * Called as the job's thread ends, with the elements given to addListeners.
	 */
	protected void removeListeners(ElementKey... elements) {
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

	/**
	 * Fails the job with an error of its block store; readers waiting on the job get it, as an
	 * IOException.
	 */
	public void onError(Exception e) {
		IOException cause = e instanceof IOException ? (IOException) e : new IOException(e);
		onStopped(new TransferException(TransferState.FAILED, PauseReason.IO_EXCEPTION, cause));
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
		if (jobState.isRunning() && shouldRefresh())
			jobState.setBytesDone(getBytesDone());
	}

	/**
	 * Whether a progress change is to be taken over into the job's state now.
	 */
	protected boolean shouldRefresh() {
		return true;
	}

	public String getStatusText() {
		return getProgressPercent() + "% " + jobState;
	}

	public String getStatusDetail() {
		return getStatusText();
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

	/*
	 * The jobs name some of their members in two ways; each job overrides one name of each pair
	 * and the other name calls it.
	 */

	public byte getProgressPercent() {
		return getProgress();
	}

	public byte getProgress() {
		return getProgressPercent();
	}

	public long getBytesDone() {
		return getBytesTransferred();
	}

	public long getBytesTransferred() {
		return getBytesDone();
	}

	public boolean isResumable() {
		return supportsResume();
	}

	public boolean supportsResume() {
		return isResumable();
	}

	/**
	 * Bytes per second, as of the given time.
	 */
	public abstract double getSpeed(long now);

	/**
	 * Whether the job serves a reader, and so may end once the reader has its blocks.
	 */
	public boolean isReactive() {
		return isFinished();
	}

	public boolean isFinished() {
		return isReactive();
	}

	/**
	 * Waits until the job has started serving blocks, at most about the given time.
	 */
	public void waitForBlocks(long timeout, ProgressMonitor progressMonitor) {
		awaitCompletion(timeout, progressMonitor);
	}

	public void awaitCompletion(long timeout, ProgressMonitor progressMonitor) {
		waitForBlocks(timeout, progressMonitor);
	}

	@Override
	public String toString() {
		return file.getId() + " " + Arrays.toString(sources);
	}
}
