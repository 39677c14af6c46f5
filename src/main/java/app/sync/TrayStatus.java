package app.sync;

/**
 * What the tray icon shows; published with EventTopic.STATUS_CHANGED. The three in-progress
 * states animate the icon, the others show a fixed one.
 */
public enum TrayStatus {
	NORMAL,
	SYNC_IN_PROGRESS,
	BACKUP_IN_PROGRESS,
	UPLOAD_IN_PROGRESS,
	WARNING,
	PAUSED,
	NEW_DEVICE,
	NOTIFICATIONS
}
