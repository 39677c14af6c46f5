package app.sync;

/**
 * Polls the remote folder of a running task, from the folder's current revision: each change the
 * server reports waits in a KeyScanScheduler as a scan of its path, and when one is due the task's
 * next pass is brought forward. Stopping the task ends the polls.
 */
class TaskFolderPoll extends PollingTask {

	private final SyncBackup task;
	private final KeyScanScheduler scans;
	private final Thread thread;
	private volatile boolean disposed;

	/**
	 * @throws LoadException if the folder's revision cannot be read
	 */
	TaskFolderPoll(SyncBackup task, NodeContent folder, RequestDispatcher transport) throws ItemException, LoadException {
		super(folder, transport);
		this.task = task;
		scans = new KeyScanScheduler(folder.getRegistry());
		thread = new Thread(this::takeScans, "Folder poll of " + task.getLoggerName());
		thread.setDaemon(true);
		initialize(folder.getElement().readRevision(false, folder.getRevisionData()));
		thread.start();
	}

	/**
	 * The scheduler names a changed node by its path below the bundle, so the node and the folders
	 * on the way are loaded first; if one cannot be, the whole folder is scanned instead.
	 */
	@Override
	protected void processResults(PollResult[] results) {
		for (PollResult result : results) {
			FileNode bundle = (FileNode) result.getBundleRef();
			try {
				for (ChildKey key : result.getKeys()) {
					if (!key.hasRights(Rights.READ) && !key.hasType((byte) 18)) continue;
					FileNode node = (FileNode) bundle.getRegistry().getNode(bundle.getId(), key);
					for (; node != null && !node.isSameAs(bundle); node = node.getParent()) {
						node.ensureLoaded();
					}
				}
			} catch (ItemException e) {
				scans.stop();
				continue;
			}
			scans.enqueueChange(result);
		}
	}

	@Override
	public void onPollComplete(ChildKey destination, int nextPollRevisionId, PollResult[] results) {
		if (!disposed) super.onPollComplete(destination, nextPollRevisionId, results);
	}

	private void takeScans() {
		try {
			while (!disposed) {
				scans.next();
				try {
					task.start();
				} catch (ItemException e) {
					// the task is paused or stopped; its next pass sees the change
				}
			}
		} catch (Exception interrupted) {
			// next() ends with the interrupt of dispose
		}
	}

	void dispose() {
		disposed = true;
		scheduler.cancel(this);
		thread.interrupt();
	}
}
