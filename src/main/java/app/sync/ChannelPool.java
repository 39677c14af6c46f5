package app.sync;

/**
 * The channels that run the account's uploads, one at a time. Pausing holds back the next upload;
 * the one running goes on to its end.
 */
public class ChannelPool implements ChannelSet {

	private final JobErrorListener errorListener;

	private final SessionStore sessionStore;

	private final Engine engine;

	private final Object lock = new Object();

	private boolean paused;

	private boolean shutDown;

	private volatile DownloadState2 current;

	public ChannelPool(JobErrorListener errorListener, SessionStore sessionStore, Engine engine) {
		this.errorListener = errorListener;
		this.sessionStore = sessionStore;
		this.engine = engine;
	}

	public boolean isPaused() {
		synchronized (lock) {
			return paused;
		}
	}

	public void pause() {
		synchronized (lock) {
			paused = true;
		}
	}

	public void resume() {
		synchronized (lock) {
			paused = false;
			lock.notifyAll();
		}
	}

	/**
	 * Ends the pool: no upload starts from now on, and channels waiting for a resume give up.
	 */
	public void shutDown() {
		synchronized (lock) {
			shutDown = true;
			lock.notifyAll();
		}
	}

	@Override
	public DownloadState2 getCurrent() {
		return current;
	}

	/**
	 * Runs the upload's work on the calling channel: waits while the pool is paused, then runs it
	 * as the current upload. False when the pool was shut down before the upload could start.
	 */
	public boolean runUpload(DownloadState2 upload, Runnable work) throws InterruptedException {
		synchronized (lock) {
			while (paused && !shutDown) {
				lock.wait();
			}
			if (shutDown) {
				return false;
			}
			current = upload;
		}
		try {
			work.run();
			return true;
		} finally {
			current = null;
		}
	}
}
