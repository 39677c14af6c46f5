package app.sync;

import java.util.Collection;

/**
 * The listing of a folder's children, as a dir node keeps it. It is also the request that the
 * listings it names are loaded with: each one loaded gets the content key that this listing keeps
 * for it.
 */
public interface ChildContainer extends Request {

	int getChildCount();

	/**
	 * Keys of the children of the requested types (all types for null or none); with
	 * addDeletedItems also those of deleted children.
	 */
	Collection<ChildKey> getChildKeys(boolean addDeletedItems, byte[] requestedTypes, ChildrenSource childrenSource);

	/** Adds a child whose entry takes the given room in the listing. */
	void insertChild(ChildKey childName, long childElement);

	/** The content key kept for the named listing, or null when this listing does not name it. */
	FileEntry3 getChildRef(ChildKey elementName);

	/** The loaded listing gets the content key kept for it, so that its secure fields can be read. */
	@Override
	default void execute(Result result) {
		result.setFileEntry(getChildRef(result.getKey()));
	}

	/** Applies to the listings this one names. */
	@Override
	default boolean accepts(ChildKey key) {
		return getChildRef(key) != null;
	}
}
