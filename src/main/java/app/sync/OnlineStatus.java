package app.sync;

/**
 * The status a user shows others in the profile. The order is the order of the status choice;
 * the code is what the profile stores.
 */
public enum OnlineStatus {
	ONLINE, AWAY, BUSY, OFFLINE;

	/** All statuses in the order they are offered. */
	public static OnlineStatus[] getAll() {
		return values();
	}

	/** The status stored under code; ONLINE for a code this version does not know. */
	public static OnlineStatus fromCode(byte code) {
		return code >= 0 && code < values().length ? values()[code] : ONLINE;
	}
}
