package app.sync;

/**
 * Whether discovery currently sees a NAS device. A device whose status is not yet reported has
 * none.
 */
public enum DeviceStatus {
	ONLINE, OFFLINE
}
