package app.sync;

/**
 * How widely an item on a device is shared: only with its owner, with a group, or with everyone.
 */
public enum SharingLevel {
	PRIVATE, SHARED, PUBLIC
}
