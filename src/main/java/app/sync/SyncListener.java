package app.sync;

import java.util.List;

/**
 * Told about the sync manager's task lists and about changes of single sync tasks. Each
 * listener overrides the calls it cares about; the others do nothing. Added to a task's
 * element listeners, it hears the task's element events as task events.
 */
public interface SyncListener extends ElementListener {

	@Override
	default void onEvent(ElementHandler element, EventType event, Object data) {
		onTaskEvent(element, event, data);
	}

	/** The current list of backup tasks. */
	default void setBackupTasks(List tasks) {
	}

	/** The current list of sync tasks. */
	default void setSyncTasks(List tasks) {
	}

	/** An event of a task's element. */
	default void onTaskEvent(ElementHandler element, EventType event, Object parameter) {
	}

	default void onPausedChanged(boolean paused) {
	}

	default void onBackupChanged(SyncBackup backup) {
	}

	/** An item of the backup was found at the given path. */
	default void onBackupLocated(NodeRef node, SyncBackup backup) {
	}

	default void onRefresh() {
	}

	/**
	 * Whether this listener is to be passed over when events are delivered.
	 */
	default boolean isIgnored() {
		return false;
	}
}
