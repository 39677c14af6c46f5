package app.sync;

/**
 * State of a browser view's item: not checked yet, readable, or failed to load.
 */
public enum ViewStatus {
	UNKNOWN,
	OK,
	NOTOK
}
