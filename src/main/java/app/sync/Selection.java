package app.sync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items selected in a browser view, with the folder they are shown in.
 */
public class Selection {
	private final NodeContent currentFolder;
	private final List<AbstractFileView> items;

	public Selection(NodeContent currentFolder, List<AbstractFileView> items) {
		this.currentFolder = currentFolder;
		this.items = Collections.unmodifiableList(new ArrayList<AbstractFileView>(items));
	}

	public List<AbstractFileView> getItems() {
		return items;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public boolean isSingleSelection() {
		return items.size() == 1;
	}

	/** The folder the items are shown in; null when there is none. */
	public NodeContent getCurrentFolder() {
		return currentFolder;
	}

	/**
	 * The folder the selection is about: the selected item when it is the only one and a folder,
	 * otherwise the current folder.
	 */
	public NodeContent getNode() {
		if (isSingleSelection()) {
			FileNode node = getCurrentItem();
			if (node instanceof NodeContent) return (NodeContent) node;
		}
		return currentFolder;
	}

	/** The node of the first item; null when nothing is selected or its entry can't be read. */
	public FileNode getCurrentItem() {
		if (items.isEmpty()) return null;
		try {
			return items.get(0).getFileItem().getNode();
		} catch (ItemException e) {
			return null;
		}
	}

	/** The entry of the first item; null when nothing is selected. */
	public FileEntry getEntry() throws ItemException {
		return items.isEmpty() ? null : items.get(0).getFileItem();
	}

	public List<FileEntry> getSelectedEntries() throws ItemException {
		List<FileEntry> result = new ArrayList<FileEntry>(items.size());
		for (AbstractFileView item : items) {
			result.add(item.getFileItem());
		}
		return result;
	}

	public FileEntry[] getEntries() throws ItemException {
		List<FileEntry> entries = getSelectedEntries();
		return entries.toArray(new FileEntry[entries.size()]);
	}

	public FileNode[] getFileNodes() throws ItemException {
		FileNode[] result = new FileNode[items.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = items.get(i).getFileItem().getNode();
		}
		return result;
	}

	/** True when at least one item may be changed. */
	public boolean hasEditable() {
		for (AbstractFileView item : items) {
			if (item.isWritable()) return true;
		}
		return false;
	}
}
