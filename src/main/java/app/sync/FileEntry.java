package app.sync;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An entry of a folder listing: the key of a child element, seen from the folder that lists it.
 * The child's handler is found through the folder's registry.
 *
 * @param <T> the kind of handler the entry resolves to
 */
public class FileEntry<T> {
	private final NodeContent folder;
	private final ElementKey key;

	public FileEntry(NodeContent folder, ElementKey key) {
		this.folder = folder;
		this.key = key;
	}

	public ElementKey getKey() {
		return key;
	}

	public ChildKey getId() {
		return key.getChildId();
	}

	/** The key of the listed element, whose type tells its kind. */
	public ElementKey getElement() {
		return key;
	}

	public ElementKey getDescriptor() {
		return key;
	}

	/** The container of the folder that lists the entry. */
	public Container getContainer() {
		return folder.getContainer();
	}

	/** The handler of the listed element; it may still be loading. */
	public FileNode getNode() {
		return (FileNode) folder.getRegistry().lookup(key);
	}

	/** The handler of the listed element, of the kind this entry resolves to. */
	@SuppressWarnings("unchecked")
	public T resolve() throws ItemException {
		ElementHandler handler = (ElementHandler) folder.getRegistry().lookup(key);
		if (handler == null) throw new ItemException("No element " + key);
		return (T) handler;
	}

	public String getEntryName() throws ItemException {
		FileNode node = getNode();
		node.ensureLoaded();
		return node.getDisplayName();
	}

	public boolean isWritable() throws ItemException {
		return getNode().isWritable();
	}

	public boolean isLocked() throws ItemException {
		return getNode().isLocked();
	}

	/** Drops every entry whose key an earlier entry of the list already has. */
	public static void normalize(List<FileEntry> entries) {
		Set<ElementKey> seen = new HashSet<ElementKey>();
		for (Iterator<FileEntry> it = entries.iterator(); it.hasNext();) {
			if (!seen.add(it.next().getKey())) it.remove();
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FileEntry && key.equals(((FileEntry<?>) obj).key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return "Entry" + key;
	}
}
