package app.sync;

/**
 * Base of the providers that make the items of a file tree: the node for a new child of a tree
 * node, and the entry for an item under a name. Each kind of tree says how it makes them.
 */
public abstract class BaseProvider {

	/** A new child node named type below child. */
	protected abstract FileItem3 createNode(TreeNode child, ElementType type);

	/** As createNode; with forOpen the node is made to be opened at once. */
	protected abstract FileItem3 createNodeOpt(TreeNode child, ElementType type, boolean forOpen);

	/**
	 * The entry for item under the name type: what is done where the name is taken; with forOpen
	 * the entry is made to be opened at once.
	 */
	protected abstract ConflictAction createEntry(ElementType type, FileItem3 item, boolean forOpen);
}
