package app.sync;

import org.slf4j.Logger;

/**
 * Syncs one pair of stores. A pass walks both stores with a DiffWalker, which asks the decider for
 * the action of each path; the actions go to the shared change queue, where the change executor
 * runs them and reports back here. The pass ends once every queued action is done, and the
 * observer (a backup has none) has recorded each one that succeeded.
 * <p>
 * The first pass runs on the pair's own thread; scheduleNext then has the scan listener schedule
 * the following ones and keeps that thread until it is stopped. Each later pass ends by reporting
 * to the scan listener again, which schedules the next.
 */
public class Syncer implements SyncWorker {

	private final SyncContext context;
	private final String name;
	private final int index;
	private final RemoteFileStore source;
	private final RemoteFileStore target;
	private final MergeResolver decider;
	private final SyncObserver observer;
	private final TaskQueue2 queue;
	private final Logger logger;
	private final FilterSet filter;

	private volatile boolean alive = true;
	private volatile ScanListener scanListener;
	private boolean chained;

	/** Actions of the current pass still queued or running. Guarded by this. */
	private int pending;
	private int completed;
	private int failed;
	private BackupTaskException error;

	public Syncer(SyncContext context, String name, int index, RemoteFileStore source, RemoteFileStore target,
			MergeResolver decider, SyncObserver observer, TaskQueue2 queue, Logger logger, FilterSet filter) {
		this.context = context;
		this.name = name;
		this.index = index;
		this.source = source;
		this.target = target;
		this.decider = decider;
		this.observer = observer;
		this.queue = queue;
		this.logger = logger;
		this.filter = filter;
	}

	public void setScanListener(ScanListener listener) {
		this.scanListener = listener;
	}

	/**
	 * One pass over both stores. Does nothing once cleaned up; an interrupt ends the pass early
	 * and leaves the thread interrupted.
	 */
	public void runOnce() {
		if (!alive) {
			return;
		}
		synchronized (this) {
			pending = 0;
			completed = 0;
			failed = 0;
			error = null;
		}
		try {
			try {
				new DiffWalker(source, target, decider, logger, this).visit(NodeRef.ROOT, filter);
			} catch (BackupTaskException e) {
				logger.error(name + ": sync pass failed: " + e.getMessage());
				synchronized (this) {
					error = e;
				}
			}
			awaitActions();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		}
		boolean report;
		synchronized (this) {
			// A syncer cleaned up meanwhile schedules nothing more.
			report = chained && alive;
		}
		if (report) {
			report();
		}
	}

	/**
	 * Has the scan listener schedule the next pass, then holds the calling thread until it is
	 * interrupted.
	 */
	public void scheduleNext() throws InterruptedException {
		synchronized (this) {
			chained = true;
		}
		report();
		synchronized (this) {
			while (alive) {
				wait();
			}
		}
	}

	/** Ends the syncer: later passes do nothing, queued actions are dropped, the observer is closed. */
	public void cleanup() {
		synchronized (this) {
			alive = false;
			notifyAll();
		}
		if (observer instanceof Disposable) {
			((Disposable) observer).close();
		}
	}

	private synchronized void awaitActions() throws InterruptedException {
		while (alive && pending > 0) {
			wait();
		}
	}

	private void report() {
		ScanListener listener = scanListener;
		if (listener == null) {
			return;
		}
		BackupTaskException passError;
		TaskStatus status;
		synchronized (this) {
			passError = error;
			status = new TaskStatus(completed, failed, pending);
		}
		if (passError != null) {
			listener.onError(passError);
		}
		listener.onResult(status);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void enqueue(SyncAction2 action) {
		if (observer != null) {
			observer.beforeApply(action, context);
		}
		synchronized (this) {
			if (queue.enqueue(action, this)) {
				pending++;
			}
		}
	}

	@Override
	public void fail(SyncAction2 action, SyncException e1) {
		synchronized (this) {
			failed++;
			pending--;
			if (error == null) {
				error = BackupTaskException.fromException(e1);
			}
			notifyAll();
		}
	}

	@Override
	public void complete(SyncAction2 elem) {
		if (observer != null) {
			observer.apply(elem, context);
			observer.afterCreate(elem, context);
		}
		synchronized (this) {
			completed++;
			pending--;
			notifyAll();
		}
		ScanListener listener = scanListener;
		if (listener != null) {
			listener.onStateChanged(true);
		}
	}

	@Override
	public boolean isAlive() {
		return alive;
	}

	@Override
	public MergeResolver getDecider() {
		return decider;
	}
}
