package app.sync;

/**
 * Base of a virtual node of the file tree, such as a NAS device: a node with no content of its
 * own, known by its location, whose children come from elsewhere. The file item calls are
 * answered from the node's own members: its name, label, permission and parent node; moves and
 * transfers into the node go to its process and moveTo members.
 */
public abstract class BaseNode implements TreeNode {

	protected BaseNode() {
	}

	public abstract long getModificationTimeOr(long ifMissing);

	public abstract Access getPermission();

	/** The kind of node, as a node type code. */
	public abstract byte getKind();

	public abstract boolean isRoot();

	public abstract boolean isReadOnly();

	public abstract TreeNode getParentNode();

	public abstract Node[] getChildNodes(boolean withRemovable);

	public abstract int countChildren();

	public abstract NodeIcon getIcon();

	/** Listeners told only about changes of the node's state. */
	public abstract void addStateListener(FileItemListener listener);

	public abstract void removeStateListener(FileItemListener listener);

	public abstract boolean isFolder();

	public abstract void fireEvent(EventType type, Object data);

	/** The tree node of the root location the node belongs to; null if there is none. */
	public abstract TreeNode getRootLocation();

	public abstract StorageDetails getStorageDetails();

	public abstract long getSizeOr(long ifMissing);

	public abstract void reportProgress(ProgressReporter2 progress, FileItem3... selected);

	public abstract String getDisplayPath(boolean web);

	public abstract boolean isRemovable();

	public abstract boolean isHidden();

	public abstract boolean isLocalAddressSet();

	public abstract String getLabel();

	public abstract long getCreationDate();

	/** Takes the item into this node. */
	public abstract void process(TransferContext context, FileItem3 item);

	/** Puts the item into this node under the name. */
	public abstract void moveTo(FileItem3 item, ElementType name);

	public abstract SyncState getSyncState();

	public abstract TypedElement getTypedLocation();

	public abstract TypedElement getTypedDisplayLocation();

	public abstract FileItem2 getChildItem(ItemSource source, ElementType name, Monitor progress,
			boolean forceRefresh);

	/** Takes the items into this node in the given transfer mode. */
	public abstract void process(TransferContext context, TransferMode mode, Monitor monitor,
			FileItem3[] items);

	public abstract void setMaxParallel(int maxParallel);

	public abstract String getProductId();

	public abstract TreeNode getTreeNode();

	public abstract boolean isShared();

	public abstract boolean isReadyToUse();

	/** A node is known by its location. */
	@Override
	public TypedElement getKey() {
		return getTypedLocation();
	}

	@Override
	public ElementType getPath() {
		return getDeviceName();
	}

	@Override
	public ElementType getElementType() {
		return getPath();
	}

	@Override
	public String getDisplayName() {
		return getLabel();
	}

	/** A virtual node has no file element behind it. */
	@Override
	public FileNode getFile() throws ItemException {
		throw new ItemException(null, getLabel() + " has no file element", 4);
	}

	@Override
	public TreeNode getParent() {
		return getParentNode();
	}

	@Override
	public FileItem3 getParentFolder() {
		return getParentNode();
	}

	@Override
	public boolean isWritable() {
		return !isReadOnly();
	}

	@Override
	public Access getAccess() {
		return getPermission();
	}

	@Override
	public boolean isAllowed() {
		return getPermission() != Access.NONE;
	}

	@Override
	public void attach(ProgressReporter2 reporter, FileItem3... files) {
		reportProgress(reporter, files);
	}

	/** A virtual node makes no items of its own. */
	@Override
	public FileItem2 createItem(ItemLocation origin, ElementType name, Monitor monitor,
			boolean removable) {
		return null;
	}

	@Override
	public void moveItem(TransferContext context, FileItem3 item) {
		process(context, item);
	}

	@Override
	public void transferItems(TransferContext context, TransferMode mode, Monitor monitor,
			FileItem3[] items) {
		process(context, mode, monitor, items);
	}

	@Override
	public void store(FileItem3 item, ElementType name) {
		moveTo(item, name);
	}
}
