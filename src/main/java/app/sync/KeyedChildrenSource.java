package app.sync;

/**
 * A children source that holds a folder's listings itself and hands them out by key, without
 * loading.
 */
public interface KeyedChildrenSource extends ChildrenSource {

	/** The listing stored under key in the folder or group root. */
	Result getListing(ChildKey root, ChildKey key);
}
