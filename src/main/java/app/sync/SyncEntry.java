package app.sync;

/** One account folder offered for synchronization: whether it is chosen and the local folder it syncs with. */
public interface SyncEntry {

	boolean isSelected();

	String getLocalPath();

	AccountNode getAccountNode();
}
