package app.sync;

/**
 * Base of the items of a device's file tree. The file item calls are answered from the item's
 * own members: its name from its display name, its access from its permissions, its listeners are
 * its observers. Device items are not account elements, so they have no file element.
 */
public abstract class BaseItem implements ItemInterface {

	protected BaseItem() {
	}

	/** The folder's children as a listing of nodes, hidden ones included when asked. */
	public abstract Node[] getChildFolders(boolean showHidden);

	/** Deletes the children, reporting one unit of progress per deleted item. */
	public abstract void deleteChildren(ProgressReporter2 progress, FileItem3... children);

	public abstract int countChildren();

	public abstract Attributes getPreferredView();

	/** Creates a file from the source; with replace unset an existing name is left alone. */
	public abstract FileItem2 uploadFile(UploadSource source, ElementType name, Monitor monitor,
			boolean replace);

	/** Renames a child of this folder. */
	public abstract void moveChild(FileItem3 item, ElementType name) throws ItemException;

	/** Moves an item of another folder into this one. */
	public abstract void moveChildHere(TransferContext context, FileItem3 child)
			throws ItemException;

	/** Waits for the children to be loaded, at most the given milliseconds. */
	public abstract void waitForChildren(int timeout);

	/** The kind of item, as a node type code. */
	public abstract byte getKind();

	@Override
	public abstract TreeNode getParentFolder();

	/** The tree node's call for deleting children; a device folder deletes them on the device. */
	public void attach(ProgressReporter2 progress, FileItem3... children) {
		deleteChildren(progress, children);
	}

	/** Items created in a device folder are uploaded from their source. */
	public FileItem2 createItem(ItemLocation origin, ElementType name, Monitor monitor,
			boolean replace) {
		return uploadFile((UploadSource) origin, name, monitor, replace);
	}

	public void moveItem(TransferContext context, FileItem3 item) throws ItemException {
		moveChildHere(context, item);
	}

	public void store(FileItem3 item, ElementType name) throws ItemException {
		moveChild(item, name);
	}

	public ElementType getElementType() throws ItemException {
		return getPath();
	}

	@Override
	public String getName() {
		return getDisplayName();
	}

	/** The item's name on the device; null while it is not known yet. */
	@Override
	public ElementType getDeviceName() {
		try {
			return getPath();
		} catch (ItemException e) {
			return null;
		}
	}

	@Override
	public FileNode getFile() throws ItemException {
		throw new ItemException(null, getDisplayName() + " is not an account element", 4);
	}

	@Override
	public TreeNode getParent() {
		return getParentFolder();
	}

	@Override
	public Access getAccess() {
		return getPermissions();
	}

	@Override
	public boolean isAllowed() {
		return isReadable();
	}

	@Override
	public void addListener(FileItemListener listener) {
		addObserver(listener);
	}

	@Override
	public void removeListener(FileItemListener listener) {
		removeObserver(listener);
	}
}
