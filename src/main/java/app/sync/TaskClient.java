package app.sync;

import java.util.Objects;

/**
 * Carries out changes of the account's tasks on the server for a task shown to the user: a
 * change is made only while the task is still the version that was shown.
 */
public class TaskClient {

	private final AccountRegistry registry;
	private final LinkAccessor shown;
	private final Integer shownHash;

	TaskClient(LinkAccessor shown) {
		this.registry = shown.getRegistry();
		this.shown = shown;
		this.shownHash = shown.getHash();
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
	 * @throws SyncConflictException if the task was changed since it was shown
	 */
	public void sync(ProgressReporter2 progress, boolean remove, CompanyMembership entry)
			throws InterruptedException, SyncConflictException, ItemException {
		LinkAccessor task = findItem(entry.getKey());
		if (task != shown || !Objects.equals(shownHash, task.getHash()))
			throw new SyncConflictException("The task " + task.getName() + " was changed meanwhile");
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
