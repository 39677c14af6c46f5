package app.sync;

/**
 * A file item that shows an element of an account: the folder entry that links to it and the
 * element's handler.
 */
public interface LinkedFileItem extends FileItem3 {

	/** The folder entry this item was made from. */
	FileEntry getEntry();

	/** The handler of the linked element. */
	FileNode getFileNode();

	FileNode getNode();

	/** The element the item's link leads to. */
	LinkedElement getTarget();

	/** The handler through which the linked element is changed. */
	FileNode getAccessor() throws ItemException;

	/** False while the linked element can't be read, e.g. because it is locked. */
	boolean isReadable();

	/**
	 * Tries to repair a link whose element could not be loaded; true when it worked. With
	 * silent set, no question is asked.
	 */
	boolean tryRecover(boolean silent);
}
