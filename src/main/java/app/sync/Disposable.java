package app.sync;

/**
 * A sync observer that holds resources (such as its snapshot store) until closed; close is called
 * once the sync ends.
 */
public interface Disposable extends SyncObserver {

	void close();
}
