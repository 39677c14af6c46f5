package app.sync;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The file item of an element of an account, made from the folder entry that lists it. It reads
 * everything from the element's handler and passes the handler's events on to its listeners.
 * Folders get a FolderItem, which is also a tree node; files a MediaFileItem, which has content.
 */
public class EntryItem implements LinkedFileItem, ElementListener {
	/** How long tryRecover waits for the element, in milliseconds. */
	private static final int RECOVER_TIMEOUT = 10000;

	private final FileEntry<?> entry;
	private final List<FileItemListener> listeners = new CopyOnWriteArrayList<FileItemListener>();

	protected EntryItem(FileEntry<?> entry) {
		this.entry = entry;
	}

	/** The item of the entry: a FolderItem for a folder's entry, a MediaFileItem for a file's. */
	static LinkedFileItem of(FileEntry<?> entry) {
		FileNode node = entry.getNode();
		return node instanceof NodeContent ? new FolderItem(entry)
				: node instanceof MediaFile ? new MediaFileItem(entry) : new EntryItem(entry);
	}

	@Override
	public FileEntry getEntry() {
		return entry;
	}

	@Override
	public FileNode getNode() {
		return entry.getNode();
	}

	@Override
	public FileNode getFileNode() {
		return getNode();
	}

	/** The element's handler, loaded. */
	protected FileNode loaded() throws ItemException {
		FileNode node = getNode();
		if (node == null) {
			throw new ItemException("No element " + entry.getKey());
		}
		node.ensureLoaded();
		return node;
	}

	@Override
	public LinkedElement getTarget() {
		return new LinkedElement() {
			@Override
			public FileNode getContent() {
				return getNode();
			}
		};
	}

	@Override
	public FileNode getAccessor() throws ItemException {
		return loaded();
	}

	@Override
	public boolean isReadable() {
		try {
			return loaded().isReadable();
		} catch (ItemException e) {
			return false;
		}
	}

	/** Forgets the failed load of the element and waits for it again. */
	@Override
	public boolean tryRecover(boolean silent) {
		FileNode node = getNode();
		if (node == null) {
			return false;
		}
		node.reset();
		try {
			node.awaitLoaded(RECOVER_TIMEOUT);
			return true;
		} catch (ItemException e) {
			return false;
		}
	}

	@Override
	public TypedElement getKey() {
		return entry.getKey();
	}

	@Override
	public String getName() {
		FileNode node = getNode();
		return node == null || node.getResult() == null ? entry.getKey().toString() : node.getName();
	}

	@Override
	public ElementType getPath() throws ItemException {
		return loaded().getFileName();
	}

	@Override
	public String getDisplayName() {
		FileNode node = getNode();
		return node == null || node.getResult() == null ? getName() : node.getDisplayName();
	}

	@Override
	public String getDisplayName(boolean web) {
		FileNode node = getNode();
		return node == null || node.getResult() == null ? getName() : node.getDisplayName(web);
	}

	/** Elements of an account lie on no device; the item is known by its own name. */
	@Override
	public ElementType getDeviceName() {
		FileNode node = getNode();
		return node == null || node.getResult() == null ? null : node.getFileName();
	}

	@Override
	public NodeRef getLocation() throws ItemException, InterruptedException {
		return loaded().toNodeRef(null);
	}

	@Override
	public FileNode getFile() throws ItemException {
		FileNode node = getNode();
		if (node == null) {
			throw new ItemException("No element " + entry.getKey());
		}
		return node;
	}

	@Override
	public TreeNode getParent() throws ItemException {
		NodeContent parent = loaded().getParent();
		return parent == null ? null : LinkedFileItem.forContent(parent);
	}

	@Override
	public TreeNode getParentFolder() {
		try {
			return getParent();
		} catch (ItemException e) {
			return null;
		}
	}

	@Override
	public long getSize() throws ItemException {
		return loaded().getSize();
	}

	@Override
	public long getModificationDate() throws ItemException {
		return loaded().getModificationDate();
	}

	/** Gives the file's current revision the date and has the server store it; a folder keeps none. */
	@Override
	public void setLastModified(long time) throws ItemException {
		Result element = editable(this);
		if (!(element instanceof FileElement)) {
			throw new ItemException("The date of " + getName() + " can't be set");
		}
		((FileElement) element).setModificationDate(time);
		getNode().getRegistry().store(element);
	}

	/** A copy of the loaded element of an item of an account, to change and store. */
	static Result editable(FileItem3 item) throws ItemException {
		if (!(item instanceof EntryItem)) {
			throw new ItemException(item + " is no element of an account");
		}
		return (Result) ((EntryItem) item).loaded().getResult().createSnapshot();
	}

	@Override
	public boolean isWritable() throws ItemException {
		return loaded().isWritable();
	}

	@Override
	public boolean isAvailable() throws ItemException {
		return loaded().exists();
	}

	/** The user's access as the loaded element carries it; NONE while it is not loaded. */
	@Override
	public Access getAccess() {
		FileNode node = getNode();
		Result element = node == null ? null : node.getResult();
		return element instanceof FileElement ? ((FileElement) element).getRights() : Access.NONE;
	}

	@Override
	public boolean isAllowed() {
		return isReadable();
	}

	@Override
	public boolean isDirectoryLike() {
		return getNode() instanceof NodeContent;
	}

	@Override
	public void addListener(FileItemListener listener) {
		if (listeners.isEmpty()) {
			FileNode node = getNode();
			if (node != null) {
				node.getListeners().add(this);
			}
		}
		listeners.add(listener);
	}

	@Override
	public void removeListener(FileItemListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty()) {
			FileNode node = getNode();
			if (node != null) {
				node.getListeners().remove(this);
			}
		}
	}

	/** An event of the element goes to the item's listeners. */
	@Override
	public void onEvent(ElementHandler element, EventType event, Object data) {
		for (FileItemListener listener : listeners) {
			listener.onEvent(this, event, data);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EntryItem && entry.equals(((EntryItem) obj).entry);
	}

	@Override
	public int hashCode() {
		return entry.hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}
