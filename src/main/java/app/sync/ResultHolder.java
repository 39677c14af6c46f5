package app.sync;

/**
 * Holds the result of a request for a thread that waits for it. The first result is kept; later
 * results (onUpdate) replace it only when the holder keeps the latest.
 */
public class ResultHolder implements ResultCallback {

	private final boolean keepLatest;
	private boolean done;
	private Result result;
	private LoadException failure;

	public ResultHolder(boolean keepLatest) {
		this.keepLatest = keepLatest;
	}

	@Override
	public synchronized void onResult(Result result) {
		if (!done) {
			this.result = result;
			done = true;
			notifyAll();
		}
	}

	@Override
	public synchronized void onUpdate(Result result) {
		if (!done || keepLatest) {
			this.result = result;
			done = true;
			notifyAll();
		}
	}

	@Override
	public synchronized void onFailure(LoadException error) {
		if (!done) {
			failure = error;
			done = true;
			notifyAll();
		}
	}

	/**
	 * Waits, through interrupts, until the request ends. A failure is thrown: its cause when that
	 * is unchecked (the server's denial, for example), else wrapped in a ProtocolException3.
	 */
	public synchronized Result getResult() {
		boolean interrupted = false;
		try {
			while (!done) {
				try {
					wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		} finally {
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
		if (failure != null) {
			if (failure.getCause() instanceof RuntimeException) {
				throw (RuntimeException) failure.getCause();
			}
			throw new ProtocolException3(failure);
		}
		return result;
	}
}
