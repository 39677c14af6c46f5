package app.sync;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listeners of each task of the session, told when their task changes, and the sync state
 * that a task gives the files below it.
 */
public class TaskListeners implements TaskListener {

	private final Map<SyncBackup, ListenerList<SyncListener>> listeners = new ConcurrentHashMap<SyncBackup, ListenerList<SyncListener>>();

	/**
	 * The state of the task's run: none while the task is not active, in progress while it runs,
	 * modified while its last run left a problem, else in sync.
	 */
	@Override
	public FileType getFileType(NodeRef node, SyncBackup backup) throws ItemException {
		if (!backup.isActive()) {
			return FileType.NONE;
		}
		if (backup.isRunning()) {
			return FileType.IN_PROGRESS;
		}
		return backup.getProblem() != null ? FileType.MODIFIED : FileType.OK;
	}

	@Override
	public void addListener(SyncListener listener, SyncBackup backup) {
		ListenerList<SyncListener> list = listeners.get(backup);
		if (list == null) {
			ListenerList<SyncListener> created = new ListenerList<SyncListener>();
			list = listeners.putIfAbsent(backup, created);
			if (list == null) {
				list = created;
			}
		}
		list.add(listener);
	}

	@Override
	public void removeListener(SyncListener listener) {
		for (ListenerList<SyncListener> list : listeners.values()) {
			list.remove(listener);
		}
	}

	@Override
	public void notifyChanged(final SyncBackup backup) {
		ListenerList<SyncListener> list = listeners.get(backup);
		if (list != null) {
			list.visitAll(new Visitor<SyncListener>() {
				@Override
				public void visit(SyncListener listener) {
					listener.onBackupChanged(backup);
				}
			});
		}
	}
}
