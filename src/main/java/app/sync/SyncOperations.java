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

	/**
	 * The backup task (type 1) that has the folder as one of its ends, or null.
	 */
	public static SyncBackup findBackup(AccountNode folder) throws ItemException {
		SyncManager3 manager = folder.getRepository().getTarget();
		return manager == null ? null : findEnd(manager.getBackupTasks(), folder.getElementKey());
	}

	/**
	 * The sync task that has the folder as one of its ends, or null. Its changes reach the folder
	 * only while it is active, which callers check.
	 */
	public static SyncBackup findPendingBackup(AccountNode folder) throws ItemException {
		SyncManager3 manager = folder.getRepository().getTarget();
		return manager == null ? null : findEnd(manager.getSyncTasks(), folder.getElementKey());
	}

	/**
	 * Whether the node is a folder of the account that a new sync could take as its remote end:
	 * the session runs a sync manager and no sync or backup task uses the folder yet.
	 */
	public static boolean isSyncable(NodeContent node) throws ItemException {
		if (!(node instanceof AccountNode)) {
			return false;
		}
		AccountNode folder = (AccountNode) node;
		return folder.getRepository().getTarget() != null && tasksOf(folder).isEmpty();
	}

	/** Whether the node can be synced to a new local folder; see isSyncable. */
	public static boolean canSyncToLocal(NodeContent node) throws ItemException {
		return isSyncable(node);
	}

	/**
	 * Whether the node is a folder that a sync or backup task uses as one of its ends; such
	 * folders are restored by their task, not by hand.
	 */
	public static boolean isProtected(FileNode node) throws ItemException, LoadException {
		return node instanceof AccountNode && !tasksOf((AccountNode) node).isEmpty();
	}

	private static SyncBackup findEnd(List<SyncBackup> tasks, ElementKey folderKey) throws ItemException {
		for (SyncBackup task : tasks) {
			if (hasEnd(task, folderKey)) {
				return task;
			}
		}
		return null;
	}

	/**
	 * The task that has a folder holding the node (or the node itself) as its source end, with the
	 * node's path below that folder; null when none has.
	 */
	public static DetailsCellKey<SyncBackup, NodeRef> findSourceRelation(FileNode node) throws ItemException {
		return findRelation(node, true);
	}

	/** As findSourceRelation, for the task's target end. */
	public static DetailsCellKey<SyncBackup, NodeRef> findTargetRelation(FileNode node) throws ItemException {
		return findRelation(node, false);
	}

	private static DetailsCellKey<SyncBackup, NodeRef> findRelation(FileNode node, boolean source) throws ItemException {
		NodeContent folder = node instanceof NodeContent ? (NodeContent) node : node.getParent();
		for (; folder != null; folder = folder.getParent()) {
			if (!(folder instanceof AccountNode)) {
				continue;
			}
			SyncManager3 manager = ((AccountNode) folder).getRepository().getTarget();
			if (manager == null) {
				return null;
			}
			List<SyncBackup> tasks = new ArrayList<SyncBackup>(manager.getSyncTasks());
			tasks.addAll(manager.getBackupTasks());
			for (SyncBackup task : tasks) {
				Location end = source ? task.getFirstLocation() : task.getSecondLocation();
				if (isFolder(end, folder.getElementKey())) {
					return new DetailsCellKey<SyncBackup, NodeRef>(task, node.toNodeRef(folder));
				}
			}
		}
		return null;
	}

	/** The sync and backup tasks that have the folder as one of their ends. */
	public static List<SyncBackup> listBackups(AccountNode folder) throws ItemException {
		return tasksOf(folder);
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
