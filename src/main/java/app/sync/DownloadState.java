package app.sync;

import java.io.IOException;

/**
 * State of a download job. A reactive download serves a reader from the given offset on; a
 * negative offset marks a download of the whole file.
 */
public class DownloadState extends JobState {

	private final long reactiveOffset;
	private int pendingRequests;
	private IOException ioException;

	public DownloadState(long reactiveOffset) {
		this.reactiveOffset = reactiveOffset;
	}

	public void markStarted() {
		start();
	}

	public boolean isReactive() {
		return reactiveOffset >= 0;
	}

	/**
	 * Starts the state unless it runs already; a running job keeps its start time.
	 */
	public synchronized void prepare() {
		if (!isRunning())
			start();
	}

	/**
	 * A reactive download is done once its reader is served, before the whole file is there.
	 */
	public boolean isFinished() {
		return isReactive();
	}

	/**
	 * Whether a requested block is still to be served, so that the job must go on (see
	 * markSatisfied).
	 */
	public boolean canBeSatisfied() {
		return hasPendingRequest();
	}

	/**
	 * Takes one pending request as served.
	 */
	public void markSatisfied() {
		consumePendingRequest();
	}

	synchronized void addPendingRequest() {
		pendingRequests++;
	}

	/**
	 * Whether a block was requested that the job has not yet run for.
	 */
	public synchronized boolean hasPendingRequest() {
		return pendingRequests > 0;
	}

	public synchronized void consumePendingRequest() {
		if (pendingRequests > 0)
			pendingRequests--;
	}

	/**
	 * Bytes per second since the job started, counting the bytes beyond the given base.
	 */
	public synchronized double computeSpeed(long now, long baseBytes) {
		long elapsed = now - getStartMillis();
		if (getStartMillis() == 0 || elapsed <= 0)
			return 0;
		return (getBytesDone() - baseBytes) * 1000.0 / elapsed;
	}

	/**
	 * The I/O error that stopped the job, or null.
	 */
	public synchronized IOException getIOException() {
		return ioException;
	}

	public IOException getError() {
		return getIOException();
	}

	public double getSpeed(long now, long baseBytes) {
		return computeSpeed(now, baseBytes);
	}

	synchronized void setIOException(IOException e) {
		ioException = e;
	}
}
