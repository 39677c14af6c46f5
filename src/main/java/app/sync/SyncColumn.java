package app.sync;

/**
 * The columns of the sync overview tree. A folder row shows the folder's name, the size of its
 * last synced copy and the number of computers it is synced with; a task row shows its computer,
 * its local folder and its direction.
 */
public enum SyncColumn {
	NAME, SIZE, COMPUTER, LOCAL_FOLDER, DIRECTION
}
