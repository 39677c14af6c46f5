package app.sync;

/**
 * Told about events of a file item it was added to.
 */
public interface FileItemListener {

	void onEvent(FileItem3 item, EventType event, Object data);
}
