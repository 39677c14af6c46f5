package app.sync;

import java.util.List;

/**
 * A sync listener that follows the backup roots: each new list of backup tasks of the manager
 * arrives as the changed roots.
 */
public interface SyncRootListener extends SyncListener {

	void onRootsChanged(List<SyncBackup> roots);

	void onRootsCleared(List<SyncBackup> roots);

	@Override
	@SuppressWarnings("unchecked")
	default void setBackupTasks(List tasks) {
		onRootsChanged(tasks);
	}
}
