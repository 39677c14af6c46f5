package app.sync;

import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The channels that run the account's uploads, one at a time. Pausing holds back the next upload;
 * the one running goes on to its end. Once started, the pool's channel runs the transfer events
 * of its queue in order.
 */
public class ChannelPool implements ChannelSet {

	private static final Logger log = LoggerFactory.getLogger(ChannelPool.class);

	private final JobErrorListener errorListener;

	private final TransferSessionStore sessionStore;

	private final Engine engine;

	private final Object lock = new Object();

	private boolean paused;

	private boolean shutDown;

	private volatile DownloadState2 current;

	private Thread channel;

	private ContentRequestHandler fileSystem;

	private ElementKey identity;

	private PieceUploadQueue uploads;

	public ChannelPool(JobErrorListener errorListener, TransferSessionStore sessionStore, Engine engine) {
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
			if (uploads != null)
				uploads.setPaused(true);
		}
	}

	public void resume() {
		synchronized (lock) {
			paused = false;
			if (uploads != null)
				uploads.setPaused(false);
			lock.notifyAll();
		}
	}

	/**
	 * The session's upload queue, which the pool's pause holds back too; it is paused as the pool
	 * is now.
	 */
	public void holdUploads(PieceUploadQueue uploads) {
		synchronized (lock) {
			this.uploads = uploads;
			uploads.setPaused(paused);
		}
	}

	/**
	 * Starts the pool's channel, which works on the file system for the given identity: it runs
	 * the events of the queue one after another until the pool is shut down. Only the first start
	 * of a pool that was not shut down counts.
	 */
	public void start(final BlockingQueue<Runnable> events, ContentRequestHandler fileSystem, ElementKey identity) {
		synchronized (lock) {
			if (shutDown || channel != null) {
				return;
			}
			this.fileSystem = fileSystem;
			this.identity = identity;
			channel = new Thread(() -> runEvents(events), "Upload channel " + identity);
			channel.setDaemon(true);
			channel.start();
		}
	}

	private void runEvents(BlockingQueue<Runnable> events) {
		try {
			while (true) {
				Runnable event = events.take();
				synchronized (lock) {
					if (shutDown) {
						return;
					}
				}
				try {
					event.run();
				} catch (RuntimeException e) {
					log.error("Transfer event failed: " + event, e);
				}
			}
		} catch (InterruptedException e) {
			// the pool was shut down
		}
	}

	/**
	 * Ends the pool: no upload starts from now on, channels waiting for a resume give up, and the
	 * pool's channel stops taking events.
	 */
	public void shutDown() {
		synchronized (lock) {
			shutDown = true;
			lock.notifyAll();
			if (channel != null) {
				channel.interrupt();
			}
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
