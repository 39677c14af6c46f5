package app.sync;

/**
 * Sync state of a file shown in the browser: not synced, in sync, changed since the last pass,
 * being synced, or left out by a filter of the task.
 */
public enum FileType {
	NONE,
	OK,
	MODIFIED,
	IN_PROGRESS,
	FILTERED
}
