package app.sync;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A node that holds children: a folder of an account, a group or a company. What every node has
 * (name, key, parent, access, lock state) comes from FileNode; this adds what concerns the
 * children.
 */
public abstract class NodeContent extends FileNode {
	/** When this client last heard of a change of the node's element; 0 before any. */
	private volatile long lastChange;

	protected NodeContent(final AccountRegistry registry, final ElementKey key) {
		super(registry, key);
	}

	/** The loaded element, which lists the children. */
	@Override
	public ElementNode getElement() {
		return (ElementNode) getResult();
	}

	/**
	 * The loaded folder element, which lists the children.
	 */
	public ElementNode getNode() {
		return getElement();
	}

	public ElementNode getFolder() {
		return getElement();
	}

	/**
	 * Key of the element that lists this folder's children, the one to watch for changes.
	 */
	public ChildKey getChildKey() {
		return getElement().getChildKey();
	}

	/**
	 * Key bytes that the revision of this folder's children is read with: those of its content,
	 * empty when the content is plain.
	 */
	public byte[] getRevisionData() {
		final FileEntry3 entry = getElement().getFileEntry();
		final byte[] keyBytes = entry == null ? null : entry.getKeyBytes();
		return keyBytes == null ? new byte[0] : keyBytes;
	}

	/**
	 * The container (account, group or company) this folder belongs to.
	 */
	public Container getContainer() {
		return getOwner();
	}

	/**
	 * Tells the listeners about an event of this folder's element, as the registry does, once
	 * the element is loaded.
	 */
	public void fireEvent(final ElementNode element, final EventType type, final Object details) throws ItemException {
		ensureLoaded();
		onEvent((Result) element, type, details);
	}

	/**
	 * Revision of the children as the server has them now; 0 for a node whose element is not
	 * loaded or lists no children, and when it can't be read.
	 */
	public int getChildrenRevision() {
		if (!(getResult() instanceof ElementNode)) return 0;
		try {
			return getElement().readRevision(true, getRevisionData());
		} catch (final ItemException | LoadException e) {
			log.warn("The children of " + this + " can't be read: " + e.getMessage());
			return 0;
		}
	}

	/**
	 * Reads the children listing again from the server, in the background (RefreshTask2); when
	 * the revision of the children then differs from listedRevision, the one they were listed at,
	 * the listeners hear of it by a GENERAL event (DelayedRetry), so that they list them anew.
	 */
	public void refreshChildren(final int listedRevision) {
		if (getResult() instanceof ElementNode) {
			Scheduler.runAsync(new RefreshTask2(this, getElement(), listedRevision));
		}
	}

	/**
	 * Whether a child that is not deleted carries the given name; the children are loaded to
	 * read their names.
	 */
	public boolean hasChild(final ElementType name) throws ItemException {
		ensureLoaded();
		final ElementNode node = getNode();
		if (!node.hasDirNode()) return false;
		final ChildrenSource source = node.getChildrenSource();
		final ChildKey root = getKey().getRoot();
		final ChildContainer dir = (ChildContainer) source.getNode(new ElementKey(root, node.getChildKey()));
		for (final ChildKey child : dir.getChildKeys(false, null, source)) {
			final ElementHandler handler = getRegistry().lookup(new ElementKey(root, child));
			// a task listed beside the files carries no file name
			if (!(handler instanceof FileNode)) continue;
			final FileNode childNode = (FileNode) handler;
			childNode.ensureLoaded();
			if (name.equals(childNode.getFileName())) return true;
		}
		return false;
	}

	/**
	 * Records that the content of the child is stored in blob: the folder is loaded and its
	 * listeners hear of the child's changed content.
	 *
	 * @throws ItemException if the folder cannot be loaded
	 */
	public void setBlob(ElementKey child, Node2 blob) throws ItemException {
		ensureLoaded();
		getListeners().fire(this, EventType.CONTENT_CHANGED, child);
	}

	/**
	 * Number of items below this folder, at every depth, and the total size of its files. The
	 * children are loaded to count them; deleted children are left out.
	 */
	public FolderStats getFolderStats() throws ItemException {
		ensureLoaded();
		long count = 0;
		long size = 0;
		final ElementNode node = getNode();
		if (node.hasDirNode()) {
			final ChildrenSource source = node.getChildrenSource();
			final ChildKey root = getKey().getRoot();
			final ChildContainer dir = (ChildContainer) source.getNode(new ElementKey(root, node.getChildKey()));
			for (final ChildKey child : dir.getChildKeys(false, null, source)) {
				// a task listed beside the files is no item of the folder
				if (!(getRegistry().lookup(new ElementKey(root, child)) instanceof FileNode)) continue;
				final FileNode childNode = (FileNode) getRegistry().lookup(new ElementKey(root, child));
				childNode.ensureLoaded();
				count++;
				if (childNode instanceof NodeContent) {
					final FolderStats below = ((NodeContent) childNode).getFolderStats();
					count += below.getItemCount();
					size += below.getTotalSize();
				} else {
					size += childNode.getSize();
				}
			}
		}
		return new FolderStats(count, size);
	}

	/**
	 * Uploads the local file into this folder under the name, as the folder's tree node creates
	 * items (FolderItem.createItem); the id of the new file's element. With replace set, a child of that name is replaced. The cancel, quota and
	 * feedback errors are those of the upload.
	 *
	 * @throws CopyException if the name can't be an element's name
	 */
	public ChildKey uploadFile(final File source, final String name, final Monitor monitor, final boolean replace)
			throws ItemException, CopyException, IOException, CancelException, CancelException2, QuotaExceededException,
			FeedbackException {
		final FileItem2 file = LinkedFileItem.forContent(this).createItem(new UploadSource() {
			@Override
			public InputStream openStream() throws IOException {
				return new FileInputStream(source);
			}

			@Override
			public long lastModified() {
				return source.lastModified();
			}
		}, new ElementType(name), monitor, replace);
		return file.getFile().getId();
	}

	/**
	 * Entries of the folder's children whose element type is one of fileTypes (all, when none
	 * given); with online set the listing is fetched from the server instead of the cache. A node
	 * whose kind keeps no listing of its own (AccountNode does) has none.
	 */
	public List<FileEntry> listChildren(boolean online, byte... fileTypes) throws ItemException {
		return new ArrayList<FileEntry>();
	}

	/**
	 * Entries of the folder's children once the folder is loaded (waited for up to timeout ms);
	 * entries of followed links (element type 19) are listed only with extended set.
	 */
	public List<FileEntry> listChildren(boolean online, boolean extended, int timeout) throws ItemException {
		load(timeout);
		List<FileEntry> result = new ArrayList<FileEntry>();
		for (FileEntry entry : listChildren(online)) {
			if (extended || entry.getElement().getElementType() != 19) {
				result.add(entry);
			}
		}
		return result;
	}

	/**
	 * Puts entries back among this folder's children: with restore set, deleted children that
	 * are taken out of the trash, by one untrash transaction (TrashTransaction), under free names;
	 * otherwise entries that are added anew. Each element is stored, not deleted, under this folder.
	 *
	 * @throws ItemException if an element is of a kind that lies in no folder, or is not stored
	 * @throws CancelException if the untrash transaction fails (a child of another folder)
	 */
	public void updateChildren(boolean restore, Collection<? extends FileEntry> entries) throws ItemException, CancelException {
		ensureLoaded();
		List<ChildKey> restored = new ArrayList<ChildKey>();
		for (FileEntry entry : entries) {
			try {
				Result element = EntryItem.editable(LinkedFileItem.forEntry(entry));
				if (restore && getResult() instanceof Folder && (element instanceof FileElement || element instanceof Folder)) {
					restored.add(element.getId());
					continue;
				}
				if (element instanceof FileElement) {
					((FileElement) element).setDeleted(false);
				} else if (element instanceof Folder) {
					((Folder) element).setDeleted(false);
				} else {
					throw new ItemException(entry.getKey() + " lies in no folder");
				}
				if (getResult() instanceof Folder) {
					((Element2) element).setParent((Folder) getResult());
				}
				getRegistry().store(element);
			} catch (ItemException e) {
				throw new ItemException(e, (restore ? "Items can't be restored in " : "Items can't be added to ") + getName());
			}
		}
		if (!restored.isEmpty()) {
			try {
				perform(TrashTransaction.untrash((Folder) getResult(), 0, restored.toArray(new ChildKey[restored.size()])));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new CancelException(e);
			}
		}
	}

	/** Runs the operation on its own thread and waits for its end. */
	static void perform(FolderOperation operation) throws CancelException {
		operation.start();
		operation.waitForCompletion();
	}

	/**
	 * Stores thumbnails of the folder: contents[i] is encoded in formats[i] (51, 53, 54 for 16,
	 * 96 and 192 pixels).
	 *
	 * @throws ItemException always once the folder is loaded: the element model has no write
	 *         operation for a folder's thumbnails yet
	 */
	public void setThumbnail(byte[][] contents, byte[] formats) throws ItemException, CancelException2 {
		ensureLoaded();
		throw new ItemException("The thumbnail of " + getName() + " can't be stored");
	}

	@Override
	public void onEvent(Result element, EventType type, Object details) {
		lastChange = Clock.milliTime();
		super.onEvent(element, type, details);
	}

	/**
	 * A node with children keeps no revisions: its date at any time is when this client last heard of a
	 * change of its element.
	 */
	@Override
	public long getModificationDateAt(long timestamp) {
		return lastChange;
	}

	/** It has no content of its own; what lies below it is counted by getFolderStats. */
	@Override
	public long getSize() {
		return 0;
	}

	@Override
	public long getSizeAt(long timestamp) {
		return getSize();
	}

	@Override
	public String getFormattedSize(long timestamp) {
		return TimeFormat.formatSize(getSizeAt(timestamp));
	}

	@Override
	public byte getMediaType() {
		return FileTypes.OTHER;
	}

	/** Final while its element is stored (its key given by the server) and no transaction holds it. */
	@Override
	public boolean isFinalized() {
		return exists() && !getElement().getId().isTemporary() && !TxContext.isHeld(getResult().getKey());
	}

	/** Readable once the loaded element's key is known. */
	@Override
	public boolean isReadable() throws ItemException {
		ensureLoaded();
		return getResult().isReadable();
	}

	@Override
	public boolean isWritable() throws ItemException {
		return isReadable() && checkAccess(AccessMode.WRITE);
	}

	@Override
	public boolean isAccessible() throws ItemException {
		return isReadable();
	}

	/** A container is never kept offline, so what may be written locally is what may be written. */
	@Override
	public boolean isLocallyWritable() throws ItemException {
		return isWritable();
	}

	@Override
	public boolean isOffline() {
		return false;
	}

	@Override
	public String getSharingDescription() throws ItemException {
		if (isPublic()) {
			return Messages3.getString("FilePropertiesFacade.68");
		}
		return getElementAccess() == ElementAccess.PRIVATE ? Messages3.getString("FilePropertiesFacade.70")
				: Messages3.getString("FilePropertiesFacade.77");
	}
}
