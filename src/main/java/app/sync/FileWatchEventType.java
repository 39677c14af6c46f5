package app.sync;

/**
 * What happened to a watched file.
 */
public enum FileWatchEventType {
	CREATED, DELETED, MODIFIED, RENAMED
}
