package app.sync;

/**
 * Carries out changes of the account's tasks on the server, as the account knows them now.
 */
public class TaskClient {

	private final AccountRegistry registry;

	TaskClient(AccountRegistry registry) {
		this.registry = registry;
	}

	/** The task under the key, as the account knows it now. */
	public LinkAccessor findItem(ElementKey taskKey) {
		return (LinkAccessor) registry.lookup(taskKey);
	}

	/**
	 * With remove set, removes the entry's task on the server and stops it here; the progress is
	 * told the work of the task's items and bytes once it is done. Without it, only checks that
	 * the task can still be changed.
	 *
	 * @throws SyncConflictException if the task was removed meanwhile
	 */
	public void sync(ProgressReporter2 progress, boolean remove, CompanyMembership entry)
			throws InterruptedException, SyncConflictException, ItemException {
		LinkAccessor task = findItem(entry.getKey());
		if (task.isDeleted()) throw new SyncConflictException("The task " + task.getKey() + " was removed meanwhile");
		if (!remove) return;
		FolderStats stats = task.getStats();
		try {
			task.getCommitter().commit(CommitMode.COMMIT);
		} catch (CancelException e) {
			throw new ItemException(e);
		}
		progress.worked(stats.getItemCount() + stats.getTotalSize());
	}
}
