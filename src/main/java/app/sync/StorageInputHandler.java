package app.sync;

/**
 * Takes what was entered on the storage preferences page (a storage code) and handles it.
 */
public interface StorageInputHandler {

	void submit(String input);
}
