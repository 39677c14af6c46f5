package app.sync;

/**
 * Run state of a transfer job: whether it runs, since when, and why it stopped. Jobs lock on it
 * while they start.
 */
public class JobState {

	private TransferState state = TransferState.RESTING;
	private PauseReason pauseReason = PauseReason.NOT_YET_STARTED;
	private long startMillis;
	private long bytesDone;

	public synchronized boolean isRunning() {
		return state == TransferState.RUNNING;
	}

	/**
	 * Milliseconds since the job last started, 0 if it never started.
	 */
	public synchronized long getElapsedMillis() {
		return startMillis == 0 ? 0 : Clock.milliTime() - startMillis;
	}

	/**
	 * Why the job is not running: NOT_YET_STARTED until it first starts, null while it runs.
	 */
	public synchronized PauseReason getPauseReason() {
		return pauseReason;
	}

	public synchronized TransferState getTransferState() {
		return state;
	}

	public TransferState getState() {
		return getTransferState();
	}

	synchronized long getBytesDone() {
		return bytesDone;
	}

	synchronized long getStartMillis() {
		return startMillis;
	}

	synchronized void setBytesDone(long bytes) {
		bytesDone = bytes;
	}

	synchronized void start() {
		state = TransferState.RUNNING;
		pauseReason = null;
		startMillis = Clock.milliTime();
	}

	synchronized void stop(TransferState state, PauseReason reason) {
		this.state = state;
		pauseReason = reason;
	}

	@Override
	public synchronized String toString() {
		return pauseReason == null ? state.toString() : state + " (" + pauseReason + ")";
	}
}
