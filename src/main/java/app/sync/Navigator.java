package app.sync;

/**
 * Moves a host's file browser to a node, or a file in its folder.
 */
public interface Navigator {

	/** Opens the node's folder in the browser and selects the node. */
	void reveal(TreeNode node);

	void showFolder(NodeContent folder);

	/** Opens the folder and selects the file in it. */
	void showFile(NodeContent folder, FileNode file);

	/** Shows a list or one page of it. */
	void navigate(PageModel page);

	/** Shows the location (an item of the navigation tree) in the browser. */
	void navigateTo(ResourceItem location);

	/** Opens the node in the perspective (the current one when null) and selects the item, if any. */
	void openNode(TreeNode node, FileItem3 selection, Perspective perspective);

	/** Shows the node in the browser's current perspective and selects the item, if any. */
	void showNode(TreeNode node, FileItem3 selection);

	/** Opens the folder (an account, a group, a folder) in the browser. */
	default void openNode(NodeContent folder) {
		showFolder(folder);
	}

	/** Opens the folder and selects the file in it. */
	default void openIn(NodeContent folder, FileNode file) {
		showFile(folder, file);
	}
}
