package app.sync;

/**
 * Sync state of a file shown in the browser.
 */
public enum FileType {
	NONE
}
