package app.sync;

import java.util.ArrayList;
import java.util.List;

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

	/** What the linked element's content holds as values; null when it holds none. */
	default ContentValue getContentValue() {
		FileNode node = getNode();
		Result element = node == null ? null : node.getResult();
		return element instanceof ContentValue ? (ContentValue) element : null;
	}

	/** The item of a folder entry: a tree node for a folder's entry. */
	static LinkedFileItem forEntry(FileEntry entry) {
		return EntryItem.of(entry);
	}

	/** The tree node of an account's folder (or group, or company). */
	static TreeNode forContent(NodeContent node) {
		return new FolderItem(new FileEntry<FileNode>(node, node.getKey()));
	}

	/** The item of an account's folder (or group, or company): a tree node of the browser. */
	static FolderItem of(NodeContent node) {
		return new FolderItem(new FileEntry<FileNode>(node, node.getKey()));
	}

	/** The tree node of an account's root fragment; null while the root can't be read. */
	static TreeNode of(FragmentStore store) {
		try {
			return of(store.getRootFragment());
		} catch (ItemException e) {
			return null;
		}
	}

	/** The items of the entries, in their order. */
	static List<LinkedFileItem> toItems(List<FileEntry> entries) {
		List<LinkedFileItem> items = new ArrayList<LinkedFileItem>(entries.size());
		for (FileEntry entry : entries) {
			items.add(forEntry(entry));
		}
		return items;
	}
}
