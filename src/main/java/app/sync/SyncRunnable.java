package app.sync;

/**
 * A runnable handed to another thread that keeps what it threw, so that the thread that handed it
 * over can throw it again (see {@link AppHost#runSync}).
 */
public class SyncRunnable implements Runnable {

	private final Runnable runnable;

	private volatile Throwable thrown;

	public SyncRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		try {
			runnable.run();
		} catch (RuntimeException e) {
			thrown = e;
		} catch (Error e) {
			thrown = e;
		}
	}

	/**
	 * Throws again what the runnable threw, if anything.
	 */
	public void rethrow() {
		Throwable t = thrown;
		if (t instanceof RuntimeException) {
			throw (RuntimeException) t;
		}
		if (t instanceof Error) {
			throw (Error) t;
		}
	}
}
