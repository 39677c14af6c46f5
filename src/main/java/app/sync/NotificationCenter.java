package app.sync;

import java.util.HashSet;
import java.util.Set;

/**
 * Gathers the notices of sync and backup tasks into the state the tray shows: paused, a warning
 * while a task's last run failed, or sync or backup in progress while one runs. Each notice
 * publishes the resulting TrayStatus on the EventHub (EventTopic.STATUS_CHANGED).
 */
public final class NotificationCenter {

	private static final NotificationCenter instance = new NotificationCenter(EventHub.getInstance());

	private final EventHub hub;
	private final Set<SyncBackup> runningSyncs = new HashSet<SyncBackup>();
	private final Set<SyncBackup> runningBackups = new HashSet<SyncBackup>();
	private final Set<SyncBackup> failed = new HashSet<SyncBackup>();
	private boolean paused;

	NotificationCenter(EventHub hub) {
		this.hub = hub;
	}

	public static NotificationCenter getInstance() {
		return instance;
	}

	/** A task started, finished or failed. */
	public void notifyTask(NotificationType type, Object source, SyncBackup task) {
		TrayStatus status;
		synchronized (this) {
			switch (type) {
			case BACKUP_STARTED:
				runningBackups.add(task);
				break;
			case SYNC_STARTED:
				runningSyncs.add(task);
				break;
			case BACKUP_FINISHED:
			case SYNC_FINISHED:
				runningBackups.remove(task);
				runningSyncs.remove(task);
				failed.remove(task);
				break;
			case BACKUP_FAILED:
			case SYNC_FAILED:
				runningBackups.remove(task);
				runningSyncs.remove(task);
				failed.add(task);
				break;
			default:
				throw new IllegalArgumentException("Not a task notice: " + type);
			}
			status = currentStatus();
		}
		hub.publish(EventTopic.STATUS_CHANGED, source, status);
	}

	/** The tasks were paused or resumed as a whole. */
	public void notifyState(NotificationType type, Object source) {
		TrayStatus status;
		synchronized (this) {
			switch (type) {
			case SYNC_PAUSED:
				paused = true;
				break;
			case SYNC_UNPAUSED:
				paused = false;
				break;
			default:
				throw new IllegalArgumentException("Not a state notice: " + type);
			}
			status = currentStatus();
		}
		hub.publish(EventTopic.STATUS_CHANGED, source, status);
	}

	private TrayStatus currentStatus() {
		if (paused) {
			return TrayStatus.PAUSED;
		}
		if (!failed.isEmpty()) {
			return TrayStatus.WARNING;
		}
		if (!runningSyncs.isEmpty()) {
			return TrayStatus.SYNC_IN_PROGRESS;
		}
		if (!runningBackups.isEmpty()) {
			return TrayStatus.BACKUP_IN_PROGRESS;
		}
		return TrayStatus.NORMAL;
	}
}
