package app.sync;

/**
 * A folder about to be made in a parent folder: the name it gets (at first a default one that no
 * child of the parent has) and the label the name prompt shows. The folder is made by
 * TreeNode.withChild with that name.
 */
public class NewFolderItem {

	private final TreeNode parent;

	private ElementType entry;

	public NewFolderItem(TreeNode parent) throws ItemException {
		this.parent = parent;
		this.entry = ElementType.parse(parent.resolvePath(Messages3.getString("FileCreateFolderAction.defaultName"))); //$NON-NLS-1$
	}

	public TreeNode getParent() {
		return parent;
	}

	/** The name of the new folder. */
	public ElementType getEntry() {
		return entry;
	}

	/** Names the new folder as the user typed it; a name a child already has gets the next free one. */
	public void setName(String name) throws ItemException {
		entry = ElementType.parse(parent.resolvePath(name.trim()));
	}

	/** What the name prompt says: the parent folder's name. */
	public String getLabel() {
		return parent.getDisplayName();
	}
}
