package app.sync;

import java.util.Collections;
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

	/** The handler of the listed element; it may still be loading. Null for an element that is no file or folder (a task, a group). */
	public FileNode getNode() {
		ElementHandler node = folder.getRegistry().lookup(key);
		return node instanceof FileNode ? (FileNode) node : null;
	}

	/** What is known of the listed element's content: its handler. */
	public FileNode getMetadata() {
		return getNode();
	}

	/** The handler of the listed element, of the kind this entry resolves to. */
	@SuppressWarnings("unchecked")
	public T resolve() throws ItemException {
		ElementHandler handler = folder.getRegistry().lookup(key);
		if (handler == null) throw new ItemException("No element " + key);
		return (T) handler;
	}

	public String getEntryName() throws ItemException {
		FileNode node = requireNode();
		node.ensureLoaded();
		return node.getDisplayName();
	}

	public boolean isWritable() throws ItemException {
		return requireNode().isWritable();
	}

	public boolean isLocked() throws ItemException {
		return requireNode().isLocked();
	}

	private FileNode requireNode() throws ItemException {
		FileNode node = getNode();
		if (node == null) throw new ItemException("No element " + key);
		return node;
	}

	/** Whether the service blocks access to the listed element. */
	public boolean isBlocked() {
		FileNode node = getNode();
		return node != null && node.getBlockInfo() != null;
	}

	/**
	 * The sharing details of the listed element: its attribute codes, and whether the user may
	 * add links to it elsewhere. Empty while the element is not loaded.
	 */
	public ShareInfo getShareInfo() {
		FileNode node = getNode();
		Element2 element = node == null ? null : node.getBaseEntry();
		if (!(element instanceof FileElement)) {
			return new ShareInfo(Collections.<Byte>emptySet(), false);
		}
		FileElement file = (FileElement) element;
		Set<Byte> codes = file.getAttributes() == null ? Collections.<Byte>emptySet() : file.getAttributes().getCodes();
		return new ShareInfo(new HashSet<Byte>(codes), file.getRights().allows(AccessMode.ADD_LINKS));
	}

	/**
	 * The share through which the user reaches the listed element: the user's own elements are
	 * reached directly, others through the share of the listing (localAccess), if any.
	 */
	public ShareAccess resolveAccess(ShareAccess localAccess) throws ItemException {
		FileNode node = getNode();
		if (node == null) {
			throw new ItemException("No element " + key);
		}
		return node.isOwnNode() || localAccess == null ? ShareAccess.DIRECT : localAccess;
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
