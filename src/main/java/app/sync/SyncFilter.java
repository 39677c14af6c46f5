package app.sync;

/**
 * Decides which items take part in a sync.
 */
public interface SyncFilter {

	/** Whether the item at the given path is synced. */
	boolean accepts(SyncItem item, NodeRef path);
}
