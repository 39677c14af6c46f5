package app.sync;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the sync and backup tasks of the session that work on a folder of the account.
 */
public final class SyncOperations {

	private SyncOperations() {
	}

	/**
	 * The sync or backup task that has the folder as one of its two ends, or null when the folder
	 * has none or the session runs no sync manager.
	 */
	public static SyncBackup findBackupOf(AccountNode folder) throws ItemException {
		List<SyncBackup> tasks = tasksOf(folder);
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	/**
	 * The computers the folder is synced or backed up with: the distinct backup names of the
	 * tasks that have the folder as one end.
	 */
	public static Set<String> getComputers(AccountNode folder) throws ItemException {
		Set<String> computers = new LinkedHashSet<String>();
		for (SyncBackup task : tasksOf(folder)) {
			computers.add(task.getBackupName());
		}
		return computers;
	}

	/**
	 * The state of the folder's syncing: the active task that has the folder as one end, or null
	 * when no task works on it now.
	 */
	public static SyncBackup findSyncState(AccountNode folder) throws ItemException {
		for (SyncBackup task : tasksOf(folder)) {
			if (task.isActive()) {
				return task;
			}
		}
		return null;
	}

	private static List<SyncBackup> tasksOf(AccountNode folder) throws ItemException {
		List<SyncBackup> result = new ArrayList<SyncBackup>();
		SyncManager3 manager = folder.getRepository().getTarget();
		if (manager == null) {
			return result;
		}
		ElementKey key = folder.getElementKey();
		for (SyncBackup task : manager.getSyncTasks()) {
			if (hasEnd(task, key)) {
				result.add(task);
			}
		}
		for (SyncBackup task : manager.getBackupTasks()) {
			if (hasEnd(task, key)) {
				result.add(task);
			}
		}
		return result;
	}

	private static boolean hasEnd(SyncBackup task, ElementKey folderKey) throws ItemException {
		return isFolder(task.getFirstLocation(), folderKey) || isFolder(task.getSecondLocation(), folderKey);
	}

	private static boolean isFolder(Location location, ElementKey folderKey) {
		return location instanceof RemoteLocation && folderKey.equals(((RemoteLocation) location).getFolderKey());
	}
}
