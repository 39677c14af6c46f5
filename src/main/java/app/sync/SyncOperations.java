package app.sync;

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
		SyncManager3 manager = folder.getRepository().getTarget();
		if (manager == null) {
			return null;
		}
		ElementKey key = folder.getElementKey();
		for (SyncBackup task : manager.getSyncTasks()) {
			if (hasEnd(task, key)) {
				return task;
			}
		}
		for (SyncBackup task : manager.getBackupTasks()) {
			if (hasEnd(task, key)) {
				return task;
			}
		}
		return null;
	}

	private static boolean hasEnd(SyncBackup task, ElementKey folderKey) throws ItemException {
		return isFolder(task.getFirstLocation(), folderKey) || isFolder(task.getSecondLocation(), folderKey);
	}

	private static boolean isFolder(Location location, ElementKey folderKey) {
		return location instanceof RemoteLocation && folderKey.equals(((RemoteLocation) location).getFolderKey());
	}
}
