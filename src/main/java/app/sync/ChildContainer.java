package app.sync;

import java.util.Collection;

/**
 * The listing of a folder's children, as a dir node keeps it.
 */
public interface ChildContainer {

	int getChildCount();

	/**
	 * Keys of the children of the requested types (all types for null or none); with
	 * addDeletedItems also those of deleted children.
	 */
	Collection<ChildKey> getChildKeys(boolean addDeletedItems, byte[] requestedTypes, ChildrenSource childrenSource);

	/** Adds a child whose entry takes the given room in the listing. */
	void insertChild(ChildKey childName, long childElement);
}
