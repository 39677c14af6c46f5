package app.sync;

/**
 * How a new task treats its two locations. The code is the one tasks carry: 1 for a backup
 * (task type 1), 2 for a sync both ways, 3 for a one-way sync from the source to the destination.
 */
public enum SyncMode {
	BACKUP(1), SYNC_TWO_WAY(2), SYNC_ONE_WAY(3);

	private final int code;

	SyncMode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
