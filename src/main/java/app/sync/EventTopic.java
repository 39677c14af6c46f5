package app.sync;

/**
 * What an {@link EventHub} event is about.
 */
public enum EventTopic {
	/** The tray status changed; params: the TrayStatus, optionally a SyncState. */
	STATUS_CHANGED,
	/** A window was closed; params: its Shell. */
	WINDOW_CLOSED,
	DOWNLOAD_STATE_CHANGED,
	UPLOAD_STATE_CHANGED
}
