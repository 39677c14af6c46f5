package app.sync;

/**
 * An element that has children. Its children are listed in a dir node (a DirNode element of
 * its own) when it has one.
 */
public interface ElementNode extends Element2 {

	/** Key of the root element that owns this node. */
	ChildKey getOwnerId();

	/** Key of the element that lists the children. */
	ChildKey getChildKey();

	/** Key of the element named children are resolved in. */
	ChildKey getTargetKey();

	FileEntry3 getFileEntry();

	ChildrenSource getChildrenSource();

	boolean hasChildren();

	boolean hasNamedChildren();

	boolean hasDirNode();

	/** Index of a child name among this node's named children, keyed by keyBytes. */
	long computeIndex(ElementType name, byte[] keyBytes);

	/** Reloads the node through source; callback follows the refresh. */
	void refresh(ChildrenSource source, NodeCallback callback);

	/**
	 * Revision of the children listing, read past the cache when force; it changes whenever the
	 * children do. keyBytes key its digest as they key computeIndex.
	 */
	int readRevision(boolean force, byte[] keyBytes) throws ItemException, LoadException;
}
