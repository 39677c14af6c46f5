package app.sync;

import java.io.IOException;
import java.util.List;

import lombok.SneakyThrows;

/**
 * The item of a folder of an account (an account's folder, a group, a company): a tree node of
 * the browser that lists the folder's entries as items. Moving, renaming and deleting items store
 * the changed elements on the server (AccountRegistry.store), as does creating a file item (a
 * MediaFileItem), whose content goes up through the engine's converter first.
 */
public class FolderItem extends EntryItem implements SyncItemWrapper {

	FolderItem(FileEntry<?> entry) {
		super(entry);
	}

	/** The folder's element, loaded. */
	private NodeContent folder() throws ItemException {
		return (NodeContent) loaded();
	}

	/** The entries of the folder's children, from the cache. */
	private List<FileEntry> entries() throws ItemException {
		return folder().listChildren(false);
	}

	@Override
	public FileItem3[] listChildren(boolean online, byte... fileTypes) throws ItemException {
		byte[] types = fileTypes;
		for (byte type : fileTypes) {
			// type 15, a folder as the engine's StorageAdapter names it, takes in the account's folder types
			if (type == 15) {
				types = java.util.Arrays.copyOf(fileTypes, fileTypes.length + Rights.FOLDER_TYPES.length);
				System.arraycopy(Rights.FOLDER_TYPES, 0, types, fileTypes.length, Rights.FOLDER_TYPES.length);
			}
		}
		List<FileEntry> entries = folder().listChildren(online, types);
		// a task listed beside the files (its handler no FileNode) is no item of the folder
		entries.removeIf(entry -> entry.getNode() == null);
		return LinkedFileItem.toItems(entries).toArray(new FileItem3[entries.size()]);
	}

	@Override
	public boolean isReady() throws ItemException {
		FileNode node = getNode();
		return node != null && node.isReady();
	}

	@Override
	public boolean hasChildren() throws ItemException {
		return !entries().isEmpty();
	}

	@Override
	public boolean contains(ElementType name) throws ItemException {
		return folder().hasChild(name);
	}

	@Override
	public FileItem3 getChild(ElementType name) throws InterruptedException, ItemException {
		for (FileEntry entry : entries()) {
			FileNode child = entry.getNode();
			if (child != null) {
				child.awaitLoadedInterruptibly(RESOLVE_TIMEOUT);
				if (name.equals(child.getFileName())) {
					return LinkedFileItem.forEntry(entry);
				}
			}
		}
		return null;
	}

	/** How long getChild waits for each child element, in milliseconds. */
	private static final int RESOLVE_TIMEOUT = 10000;

	/**
	 * Moves the items to the recycle bin: each element, a child of this folder, by a trash
	 * transaction (TrashTransaction); failures are reported.
	 */
	@Override
	public void attach(ProgressReporter2 reporter, FileItem3... files) {
		for (FileItem3 file : files) {
			try {
				Result element = EntryItem.editable(file);
				Result target = folder().getResult();
				if (!(element instanceof FileElement || element instanceof Folder) || !(target instanceof Folder)) {
					throw new ItemException(file + " can't be deleted from " + getName());
				}
				NodeContent.perform(TrashTransaction.trash((Folder) target, 0, element.getId()));
			} catch (ItemException e) {
				reporter.notifyProblem(e);
			} catch (CancelException e) {
				reporter.notifyProblem(new ItemException(e, file + " can't be deleted from " + getName()));
			}
		}
	}

	/**
	 * Creates a file of the source's content in this folder: the content is stored as chunks through
	 * the engine's converter, then the file's element is stored on the server. With replace set the
	 * content becomes the newest revision of the file of that name, if there is one; otherwise the
	 * new file gets the name, or the next free variant of it.
	 *
	 * @throws IOException if the content can't be read or stored (also while no engine converts
	 *             content); no element is stored then
	 */
	@Override
	public FileItem2 createItem(ItemLocation origin, ElementType type, Monitor monitor, boolean replace)
			throws ItemException, IOException, CancelException2 {
		Result target = folder().getResult();
		if (!(target instanceof Folder)) {
			throw new ItemException("No item can be created in " + getName());
		}
		FileItem3 existing;
		try {
			existing = replace ? getChild(type) : null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new CancelException2(e);
		}
		Result file = existing != null ? editable(existing)
				: new FileElement(new ElementKey(target.getKey().getRoot(), AppRegistry.getInstance().newKey((byte) FileElement.TYPE)),
						((Folder) target).getId(), ElementType.parse(resolvePath(type.getName())), Clock.milliTime());
		if (!(file instanceof FileElement)) {
			throw new ItemException("A folder named " + type + " is in " + getName());
		}
		UploadSource source = (UploadSource) origin;
		monitor.setSubTask(type.getName());
		ContentHandle content;
		try {
			content = AppRegistry.getServices().getFileStorage().create(source);
		} catch (IllegalStateException e) {
			// no engine, or one that converts nothing: the content can't go up
			throw new IOException(e.getMessage(), e);
		}
		((FileElement) file).addRevision(new ElementRevision(Clock.milliTime(), source.lastModified(), content.getChunkData(), false));
		Result stored = existing != null ? getNode().getRegistry().store(file) : storeListed((Folder) target, file);
		monitor.worked(content.getChunkData().getSize());
		return (FileItem2) LinkedFileItem.forEntry(new FileEntry<FileNode>(folder(), stored.getKey()));
	}

	/**
	 * Puts the item's element into this folder under its name, by a move transaction
	 * (MoveTransaction) at the blob site of the folder's container; both folders hear that their
	 * children changed.
	 *
	 * @throws ItemException if the container keeps no blobs, or the transaction refuses (a child of
	 *             that name in this folder, an element moved or deleted meanwhile)
	 */
	@Override
	public void moveItem(TransferContext context, FileItem3 item) throws ItemException {
		Result target = folder().getResult();
		if (!(target instanceof Folder)) {
			throw new ItemException(item + " can't be moved into " + getName());
		}
		Result element = editable(item);
		ElementKey from = new ElementKey(element.getKey().getRoot(), ((Element2) element).getParentId());
		try {
			NodeContent.perform(new MoveTransaction(getNode().getContainer().getBlobSite(), (Folder) getNode().getRegistry().get(from),
					(Folder) target, new Element2[] { (Element2) element }, new ElementRef[0],
					new ElementType[] { ((Element2) element).getElementName() }, new ChildKey[] { ChildKey.EMPTY }));
		} catch (CancelException e) {
			throw new ItemException(e, item + " can't be moved into " + getName());
		}
		getNode().getRegistry().changed(from);
		getNode().getRegistry().changed(target.getKey());
	}

	/** Moves or copies the items item by item, as other folders do. */
	@Override
	public void transferItems(TransferContext context, TransferMode mode, Monitor monitor, FileItem3[] items)
			throws InterruptedException, ItemException, MoveException {
		if (items.length == 1 && equals(items[0])) {
			throw new MoveException(Messages3.getString("Error.FileMovement.error.self", getPath()));
		}
		switch (mode) {
		case MOVE:
			FileTransfer2.move(this, context, monitor, items, null);
			break;
		case COPY:
			FileTransfer2.copy(this, context, monitor, items, null);
			break;
		default:
			break;
		}
	}

	/**
	 * The tree node of the child folder of that name; when there is none, a new folder element
	 * (an account folder, type 2) of that name is stored on the server in this folder and listed in it.
	 *
	 * @throws ItemException (undeclared) if a file has the name, or the folder can't be stored
	 */
	@Override
	@SneakyThrows
	public TreeNode withChild(ElementType name) {
		FileItem3 child = getChild(name);
		if (child instanceof TreeNode) {
			return (TreeNode) child;
		}
		Result target = folder().getResult();
		if (child != null || !(target instanceof Folder)) {
			throw new ItemException("A file named " + name + " is in " + getName());
		}
		FolderElement made = new FolderElement(new ElementKey(target.getKey().getRoot(),
				AppRegistry.getInstance().newKey((byte) 2)), ((Folder) target).getId(), name, Clock.milliTime());
		// the new folder's own listing, where what is put in it is listed
		DirNode listing = new DirNode(made);
		made.setDirNode(listing.getId(), 1);
		getNode().getRegistry().store(listing);
		Result stored = storeListed((Folder) target, made);
		return (TreeNode) LinkedFileItem.forEntry(new FileEntry<FileNode>(folder(), stored.getKey()));
	}

	/** Stores the new element, then lists it in the folder's listing, as a new group is in the account's. */
	private Result storeListed(Folder target, Result element) throws ItemException {
		Result stored = getNode().getRegistry().store(element);
		ChildrenSource source = folder().getNode().getChildrenSource();
		DirNode listing = target.getDirNode(source);
		if (listing != null) {
			listing.appendChild(stored.getKey().getChildId(), source);
			getNode().getRegistry().store(listing);
		}
		return stored;
	}

	@Override
	public TreeNode withoutChild(ElementType name) throws ItemException {
		return withChild(name);
	}

	/** The name for a new child: the given one, or the next free variant of it. */
	@Override
	public String resolvePath(String path) throws ItemException {
		ElementType name = ElementType.parse(path);
		while (contains(name)) {
			name = name.nextName();
		}
		return name.getName();
	}

	@Override
	public ElementType getElementType() throws ItemException {
		return getPath();
	}

	/** Renames the item's element to type. */
	@Override
	public void store(FileItem3 item, ElementType type) throws ItemException {
		Result element = editable(item);
		((Element2) element).rename(type);
		getNode().getRegistry().store(element);
	}

	/** The space the folder's content takes: its size, of which all is used. */
	@Override
	public StorageInfoProvider getSession() {
		return new StorageInfoProvider() {
			@Override
			public StorageInfo getStorageInfo() {
				try {
					long size = folder().getFolderStats().getTotalSize();
					return new SpaceUsage(size, size);
				} catch (ItemException e) {
					return new SpaceUsage(0, 0);
				}
			}
		};
	}

	/** Forgets a failed load of the folder, so that it is asked for again. */
	@Override
	public void refresh() {
		FileNode node = getNode();
		if (node != null) {
			node.reset();
		}
	}

	@Override
	public NodeContent getContent() {
		return (NodeContent) getNode();
	}

	@Override
	public NodeContent getFolder() {
		return getContent();
	}

	@Override
	public Container getCompany() {
		return getContent().getContainer();
	}

	@Override
	public void awaitLoaded(int timeout) throws InterruptedException, ItemException {
		getContent().awaitLoadedInterruptibly(timeout);
	}

	@Override
	public boolean isOwned() throws ItemException {
		return loaded().isOwnNode();
	}

	@Override
	public SyncItemWrapper getParentItem() {
		try {
			NodeContent parent = loaded().getParent();
			return parent == null ? null : (SyncItemWrapper) LinkedFileItem.forContent(parent);
		} catch (ItemException e) {
			return null;
		}
	}
}
