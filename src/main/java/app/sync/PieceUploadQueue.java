package app.sync;

import java.util.PriorityQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A queue of piece requests, lowest priority value first, worked off by two UploadThreads once
 * started. When the queue is empty and neither thread is busy, onQueueDrained runs on one of
 * them; wake makes them look again.
 */
public abstract class PieceUploadQueue {
	private static final Logger log = LoggerFactory.getLogger(PieceUploadQueue.class);

	/** Guarded by this. */
	protected final PriorityQueue<PriorityRequest> queue = new PriorityQueue<PriorityRequest>();

	protected UploadThread firstWorker;
	protected UploadThread secondWorker;

	private final String name;
	private int busy;
	private boolean drainCheck = true;
	private boolean disposed;
	private boolean paused;

	protected PieceUploadQueue(String name) {
		this.name = name;
	}

	public synchronized void start() {
		if (firstWorker != null || disposed)
			return;
		firstWorker = new UploadThread(this, name + " 1");
		secondWorker = new UploadThread(this, name + " 2");
		firstWorker.start();
		secondWorker.start();
	}

	public synchronized boolean isStarted() {
		return firstWorker != null;
	}

	public synchronized void enqueue(PriorityRequest request) {
		queue.offer(request);
		drainCheck = true;
		notifyAll();
	}

	public synchronized void wake() {
		drainCheck = true;
		notifyAll();
	}

	/** Stops both threads; requests still queued stay unhandled. */
	public synchronized void shutdown() {
		disposed = true;
		if (firstWorker != null) {
			firstWorker.interrupt();
			secondWorker.interrupt();
		}
		notifyAll();
	}

	/** While paused the threads take no request; the ones being uploaded go on to their end. */
	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
		notifyAll();
	}

	public synchronized boolean isDisposed() {
		return disposed;
	}

	synchronized PriorityRequest take() throws InterruptedException {
		for (;;) {
			if (disposed)
				throw new InterruptedException(name + " shut down");
			if (paused) {
				wait();
				continue;
			}
			PriorityRequest request = queue.poll();
			if (request != null) {
				busy++;
				return request;
			}
			if (busy == 0 && drainCheck) {
				drainCheck = false;
				onQueueDrained();
				continue;
			}
			wait();
		}
	}

	synchronized void finished() {
		busy--;
		drainCheck = true;
		notifyAll();
	}

	/** Runs under this queue's lock when nothing is queued or being handled. */
	protected void onQueueDrained() {
		log.debug("{}: queue drained", name);
	}

	/** Handles one request on the calling UploadThread. */
	protected abstract void handleRequest(Object request) throws InterruptedException;

	@Override
	public synchronized String toString() {
		return name + ", queued " + queue.size() + ", busy " + busy;
	}
}
