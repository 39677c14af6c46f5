package app.sync;

/**
 * What a browser item shows: a node of a tree that can be read again.
 */
public interface Source {

	/** Reads the node again. */
	void refresh();

	ElementType getElementType() throws ItemException;

	/** How the source's entries are to be shown; null when the source keeps no view of its own. */
	default Attributes getSortKey() {
		return null;
	}

	/**
	 * The source's entries: a tree node's children in one listing (read from the server with
	 * refresh set); a source that is no tree node has none.
	 */
	default Node[] listEntries(boolean refresh) throws ListException, ItemException {
		if (this instanceof TreeNode) {
			return new Node[] { new EntryList(((TreeNode) this).listChildren(refresh)) };
		}
		return new Node[0];
	}
}
