package app.sync;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The thread of one sync or backup task of the account, owned by its TaskHolder. It resolves the
 * task's two locations through the environment, runs the first pass on itself and has the later
 * ones scheduled: one period of the task after a pass, 3 minutes after a failed one. Its state
 * code is the id under which the change executor reports the task's current action.
 */
class TaskWorker extends Thread implements ScanListener {
	/** Wait before the next pass after an error, and before retrying stores that can't be reached. */
	private static final long RETRY_DELAY = 3 * 60 * 1000;

	private final Logger log;
	private final String taskName;
	private final SyncManager3 manager;
	private final TaskEnvironment environment;
	private final TaskListener listener;
	private final SyncBackup task;
	private final int id;

	private volatile boolean initialized = false;
	private volatile Throwable lastError;
	private volatile TaskStatus info;

	Syncer syncer;
	private Runnable passRunnable;
	// guarded by this
	private ScheduledTask scheduledTask;

	TaskWorker(Logger log, String taskName, SyncManager3 manager, TaskEnvironment environment,
			TaskListener listener, SyncBackup task) {
		super("Task Thread for " + taskName);
		this.setPriority(Thread.MIN_PRIORITY);
		this.log = log;
		this.taskName = taskName;
		this.manager = manager;
		this.environment = environment;
		this.listener = listener;
		this.task = task;
		this.id = manager.nextId();
	}

	@Override
	public void run() {
		try {
			initializeSyncer();
			passRunnable = new Runnable() {
				@Override
				public void run() {
					syncer.runOnce();
				}
			};
			// The first pass runs here; the later ones are scheduled in onResult.
			syncer.runOnce();
			initialized = true;
			syncer.scheduleNext();
		} catch (InterruptedException e) {
			return;
		} finally {
			cleanup();
		}
	}

	private void cleanup() {
		initialized = false;
		synchronized (this) {
			if (scheduledTask != null) {
				scheduledTask.cancel();
				scheduledTask = null;
			}
		}
		if (syncer != null) {
			syncer.cleanup();
		}
	}

	/**
	 * Builds the syncer; waits and retries while a store can't be reached or the snapshot can't
	 * be opened, until interrupted.
	 */
	private void initializeSyncer() throws InterruptedException {
		MergeResolver decider = null;
		FilterSet filter = null;
		while (true) {
			try {
				if (filter == null) {
					// The filters don't depend on the locations.
					filter = SyncFilterFactory.create(null, null, FilterOptions.defaults());
				}
				if (decider == null && task.getType() == 1) {
					// A backup copies its source over the target and keeps no snapshot (its deletions
					// are DeletionChanges: "Backups dont use DBs").
					decider = new DefaultMergeResolver();
				} else if (decider == null) {
					File snapshots = AppContext3.getInstance().getConfig().getLocalDir();
					decider = new LockingSyncManager(snapshots, snapshotName(), log);
				}
				RemoteFileStore source = environment.resolveLocation(task.getSourceLocation());
				RemoteFileStore target = environment.resolveLocation(task.getTargetLocation());
				if (source != null && target != null) {
					syncer = new Syncer(null, taskName, id, source, target, decider,
							decider instanceof SyncObserver ? (SyncObserver) decider : null,
							manager.getCleaner(), log, filter);
					syncer.setScanListener(this);
					lastError = null;
					return;
				}
				log.info("Locations of " + taskName + " not reachable, retrying later");
			} catch (DbSyncException e) {
				lastError = new SuspendReason(e.getMessage(), ResultCode.ERR_GENERIC, e);
			} catch (UnsupportedFilterException e) {
				lastError = new SuspendReason(Messages3.getString("BackupSyncNewFilter.UnsupportedFiltersError"),
						ResultCode.ERR_GENERIC, e);
			} catch (ItemException e) {
				lastError = e;
			}
			listener.notifyChanged(task);
			synchronized (this) {
				wait(RETRY_DELAY);
			}
		}
	}

	/** The snapshot of the task is kept under its logger's name, which stays the same across runs. */
	private String snapshotName() {
		return "task_" + task.getLoggerName().replaceAll("[\\\\/|?*<\":>\r\n\t%]", "");
	}

	public void requestStop() {
		interrupt();
	}

	public int getStateCode() {
		return id;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public Throwable getProblem() {
		return lastError;
	}

	public boolean hasProblem() {
		return lastError != null;
	}

	/** Result of the last pass; null before the first one ended. */
	public TaskStatus getInfo() {
		return info;
	}

	/** Brings the next pass forward to now. */
	public void refresh() {
		synchronized (this) {
			if (scheduledTask != null) {
				Runnable pass = scheduledTask.cancel();
				if (pass != null) {
					scheduledTask = Scheduler.scheduler.scheduleNow(pass);
				}
			}
		}
	}

	@Override
	public void onStateChanged(boolean isProgress) {
		// Progress counts as recovery.
		if (isProgress) {
			lastError = null;
		}
	}

	@Override
	public void onResult(TaskStatus taskStatus) {
		Throwable error = lastError;
		if (error instanceof BackupTaskException) {
			taskStatus.setCode(((BackupTaskException) error).getErrorCode());
		} else if (error != null) {
			taskStatus.setCode(ResultCode.ERR_GENERIC);
		}
		info = taskStatus;
		long delay = RETRY_DELAY;
		if (error == null) {
			try {
				delay = task.getPeriod().getMillis();
			} catch (ItemException e) {
				lastError = e;
			}
		}
		synchronized (this) {
			if (syncer.isAlive()) {
				scheduledTask = Scheduler.scheduler.schedule(delay, passRunnable);
			}
		}
		listener.notifyChanged(task);
	}

	@Override
	public void onError(BackupTaskException bte) {
		lastError = bte;
	}
}
