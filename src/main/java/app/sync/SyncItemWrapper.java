package app.sync;

/**
 * The tree node that shows a node of an account (an account root, group, company or folder) in
 * the browser trees, with access to the node it wraps. The views LinkedFileItem hands out for
 * node contents are of this kind.
 */
public interface SyncItemWrapper extends TreeNode {

	/** The wrapped node. */
	NodeContent getContent();

	/** The wrapped node, as the folder it is. */
	NodeContent getFolder();

	/** The container the wrapped node belongs to: its account, group or company. */
	Container getCompany();

	/**
	 * Waits up to timeout milliseconds for the wrapped node to load.
	 */
	void awaitLoaded(int timeout) throws InterruptedException, ItemException;

	/** Whether the wrapped node belongs to the current user. */
	boolean isOwned() throws ItemException;

	/** The tree node of the parent folder; null at the root. */
	@Override
	TreeNode getParentFolder();

	/** The wrapper of the parent node; null at the root. */
	SyncItemWrapper getParentItem();

	/**
	 * The tree node of the account node; null for none.
	 */
	static TreeNode wrap(AccountNode node) {
		return node == null ? null : LinkedFileItem.forContent(node);
	}
}
