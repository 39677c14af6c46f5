/*
 * Background thread that builds a Syncer for one sync folder, runs it once and then schedules
 * further runs. initializeSyncer loops until both locations resolve, waiting 60 seconds after a
 * database or filter error and 180 seconds while a location is missing. The logger, filter and
 * merge store built on earlier passes are reused. As the Syncer's ScanListener it tracks the last
 * error, and each result schedules SyncThreadTask again: after 3 minutes if an error is pending,
 * otherwise after retryDelay.
 */
package app.sync;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncThread extends Thread implements ScanListener {
	private final Logger log;
    private final LocationFactory locationFactory;
    private final TaskQueue2 taskQueue;
    private final int ID;

    private final String loggerName;
	private final String syncFolderName;
	private final String remotePath;

	private final DeviceRootFilter localRoot;
	private final LocalLocation remoteRoot;

	/**
	 * Set true only after the first runOnce; initializeSyncer returns at once while it is true.
	 */
	private boolean initialized=false;

	Syncer syncer;
	private Logger threadLogger;
	private MergeResolver localStore;
	private FilterSet syncFilter;
	private ScheduledTask scheduledTask;
	private Runnable syncRunnable;
	/**
	 * Delay in milliseconds before the next run after an error-free result; set to 60000 once the
	 * Syncer is built.
	 */
	private long retryDelay;
	/**
	 * Set by suspend or onError; cleared by reported progress or by a successful initialization.
	 */
	private Throwable lastError;

	public SyncThread(Logger log, String loggerName, String syncFolderName, String remotePath, LocationFactory resolver, TaskQueue2 tq, int id, DeviceRootFilter localRoot, LocalLocation remoteRoot) {
		super(new StringBuilder().append("Sync Thread for ").append(syncFolderName).toString());
		this.setPriority(Thread.MIN_PRIORITY);
		this.log = log;
		this.locationFactory = resolver;
		this.taskQueue = tq;
		this.ID = id;

		this.syncFolderName = syncFolderName;
		this.localRoot = localRoot;
		this.remoteRoot = remoteRoot;

		this.loggerName = loggerName;
		this.remotePath = remotePath;
	}

	@Override
	public void run() {
		try {
			this.initialized=false;
			// Must come first: runOnce below uses the syncer that initializeSyncer sets.
			this.initializeSyncer();
			// Created before the first run, so syncRunnable is set by the time onResult schedules
			// it.
			this.syncRunnable=new SyncThreadTask(this);

			this.syncer.runOnce();

			this.initialized=true;
			this.syncer.scheduleNext();
		} catch (InterruptedException ie) {
			// Interruption ends the thread quietly; the finally block still runs cleanup.
			return;
		} finally {
			this.cleanup();
		}
	}

	private void cleanup() {
		this.initialized=false;
		if (null!=this.scheduledTask) {
			this.scheduledTask.cancel();
			this.scheduledTask=null;
		}
		if (null!=this.syncer) {
			this.syncer.cleanup();
		}
	}

	/**
	 * synchronized so the wait calls inside hold this object's monitor, which Object.wait
	 * requires.
	 */
	private synchronized void initializeSyncer() throws InterruptedException {
		Logger logger;
		MergeResolver manager;
		FilterSet fs;
		File pluginsDir;

		if (this.initialized) {
			return;
		}

		while (true) {
			try {
				// Each value is built once and kept, so a retry after a failure reuses what
				// earlier passes made.
				logger = this.threadLogger != null ? this.threadLogger : LoggerFactory.getLogger(this.loggerName);
				this.threadLogger = logger;
				fs = this.syncFilter != null ? this.syncFilter : SyncFilterFactory.create(this.localRoot, this.remoteRoot, FilterOptions.defaults());
				this.syncFilter = fs;
				pluginsDir = AppContext3.getInstance().getConfig().getLocalDir();
				try {
					manager = this.localStore != null ? this.localStore : new LockingSyncManager(pluginsDir, this.remotePath, this.threadLogger);
					this.localStore = manager;
				} catch (DbSyncException dbe) {
					this.suspend(new SuspendReason(dbe.getMessage(), ResultCode.ERR_GENERIC, dbe));
					// After the 60-second suspend the loop starts over and tries to build the
					// manager again.
					continue;
				}

				RemoteFileStore local = this.locationFactory.resolveLocation(this.localRoot);
				RemoteFileStore remote = this.locationFactory.resolveLocation(this.remoteRoot);

				if (local != null && remote != null) {
					// The manager is passed twice, also cast as the SyncObserver, so it must
					// implement that interface.
					this.syncer = new Syncer(null, this.syncFolderName, this.ID, local, remote, manager, (SyncObserver) manager, this.taskQueue, logger, fs);
					this.retryDelay = 60 * 1000;
					this.syncer.setScanListener(this);
					this.lastError = null;
					return;
				} else {
					// Waits up to 180000 ms (3 minutes) before trying to resolve the locations
					// again; an interrupt ends the wait with InterruptedException.
					this.wait(180 * 1000);
				}
			} catch (UnsupportedFilterException wex) {
				// Records the error, suspends, then falls through to another loop pass; syncFilter
				// is still null, so the filter is built again.
				this.suspend(new SuspendReason(Messages3.getString("BackupSyncNewFilter.UnsupportedFiltersError"), ResultCode.ERR_GENERIC, wex));
			}
		}
	}

	private void suspend(SuspendReason suspendReason) throws InterruptedException {
		this.lastError = suspendReason;
		// Logs the reason as the Throwable argument, so its stack trace is logged too.
		this.log.info("Susspended", suspendReason);
		synchronized (this) {
			// Re-entering this monitor from initializeSyncer works because Java monitors are
			// reentrant. The wait lasts up to 60000 ms.
			this.wait(60 * 1000);
		}
	}

	public void requestStop() {
		// Interrupting wakes any wait in initializeSyncer or suspend with InterruptedException,
		// which makes run return.
		this.interrupt();
	}

	@Override
	public void onStateChanged(boolean isProgress) {
		if (isProgress) {
			// Progress clears a pending error, so the next result is scheduled with the normal
			// delay.
			this.lastError = null;
		}
	}

	@Override
	public void onResult(TaskStatus taskStatus) {
		if (null != this.lastError) {
			// A BackupTaskException supplies its own code; any other error, such as a
			// SuspendReason, reports ERR_GENERIC.
			if (this.lastError instanceof BackupTaskException) {
				taskStatus.setCode(((BackupTaskException) this.lastError).getErrorCode());
			} else {
				taskStatus.setCode(ResultCode.ERR_GENERIC);
			}

		}


		if (null != this.lastError) {
			// 3 * 60 * 1000 = 180000 ms, so a run that ends with an error is retried after 3
			// minutes.
			this.scheduledTask = Scheduler.scheduler.schedule(3*60 * 1000, this.syncRunnable);
		} else {
			this.scheduledTask = Scheduler.scheduler.schedule(this.retryDelay, this.syncRunnable);
		}
	}

	@Override
	public void onError(BackupTaskException bte) {
		// Kept until progress or a successful initialization clears it; onResult reads it.
		this.lastError = bte;
	}
}
