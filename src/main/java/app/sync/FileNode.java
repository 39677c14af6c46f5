package app.sync;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler of an element that appears in the file tree: a file or a folder (a NodeContent). Name
 * and parent come from the loaded element; size, dates and access from the kind of node.
 * Long.MAX_VALUE as a timestamp means the current state.
 */
public abstract class FileNode extends ElementHandler {
	protected static final Logger log = LoggerFactory.getLogger(FileNode.class);

	protected FileNode(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}

	/** The loaded element; null while it is not loaded. */
	public Element2 getBaseEntry() {
		return (Element2) getResult();
	}

	/**
	 * The details the element carries besides its name (its size details or its name and order),
	 * when its kind carries any; null otherwise. Waits for the element to load.
	 */
	public ChannelAttachment getAttachment() throws ItemException {
		ensureLoaded();
		Result element = getResult();
		return element instanceof ChannelAttachment ? (ChannelAttachment) element : null;
	}

	public ElementType getFileName() {
		return getBaseEntry().getElementName();
	}

	public String getExtension() {
		return getFileName().getExtension();
	}

	public String getName() {
		// A node whose element is not loaded (one that failed to load, say) is named by its key.
		if (getResult() == null) return getKey().toString();
		// A company's element is no Element2, an account's folder has no name: its result names it.
		if (!(getResult() instanceof Element2) || getFileName() == null) return getResult().getDisplayName();
		return getFileName().getName();
	}

	/** The name, once the element is loaded (waiting as long as the node's load timeout). */
	public String getNameString() throws ItemException {
		ensureLoaded();
		return getName();
	}

	public String getDisplayName() {
		return getName();
	}

	/** The name as shown in a browser or, with web set, on a web page. */
	public String getDisplayName(boolean web) {
		return getDisplayName();
	}

	/** The folder this node lies in; null for a root. */
	public NodeContent getParent() {
		return isRoot() ? null : (NodeContent) getContainingFolder();
	}

	public NodeContent getParentNode() {
		return getParent();
	}

	/**
	 * Path of this node below base, made of the names of the folders in between; null when base
	 * is not a folder above this node.
	 */
	public NodeRef toNodeRef(NodeContent base) {
		LinkedList<ElementType> names = new LinkedList<ElementType>();
		FileNode current = this;
		while (current != null && !current.isSameAs(base)) {
			names.addFirst(current.getFileName());
			current = current.getParent();
		}
		if (current == null) return null;
		NodeRef result = NodeRef.ROOT;
		for (ElementType name : names) {
			result = new NodeRef(result, name);
		}
		return result;
	}

	/** The picture data the node is previewed with; null for a node without one. */
	public byte[] getPreviewData() throws ItemException {
		return null;
	}

	/**
	 * What the browser reads the node's owner and date through.
	 *
	 * @throws ItemException if the node is not loaded, or no user's account holds it (a group's
	 *         or a company's storage)
	 */
	public ByteAccessor getAccessor() throws ItemException {
		ensureLoaded();
		if (!(getOwner() instanceof Fragment)) throw new ItemException(getName() + " is kept by no user's account");
		return new ByteAccessor(this);
	}

	/**
	 * The node's comment at index.
	 *
	 * @throws ItemException as the client loads no comments of a node: there is none at any index
	 */
	public Comment getCommentAt(int index) throws ItemException {
		throw new ItemException("No comment " + index + " of " + getName() + " is loaded");
	}

	/** The folder the node lies in, once its element is loaded; null for a root. */
	public NodeContent getParentContent() throws ItemException {
		ensureLoaded();
		return getParent();
	}

	/** Whether the node's content can be uploaded now: a file whose element is final (no transaction on it pending). */
	public boolean isUploadable() {
		return isFile() && isFinalized();
	}

	/** Shows the message in the views of the node. */
	public void setStatus(String message) {
		fireEvent(EventType.MESSAGE, message);
	}

	/** The container (account, group or company) the node belongs to. */
	public Container getContainer() {
		return getOwner();
	}

	/** The registry of the account the node belongs to. */
	public AccountRegistry getClient() {
		return getRegistry();
	}

	/**
	 * Waits up to timeout milliseconds (0: not at all) until the element is loaded.
	 *
	 * @throws NotAvailableException if it is not loaded by then, with the load failure as cause
	 */
	public void ensureReady(int timeout) throws NotAvailableException {
		try {
			awaitLoaded(timeout);
		} catch (ItemException e) {
			NotAvailableException exception = new NotAvailableException();
			exception.initCause(e);
			throw exception;
		}
	}

	/** Waits up to timeout milliseconds for the loaded element, and returns in any case. */
	public void waitForUpdate(int timeout) {
		waitFor(timeout);
	}

	/** The way the node is to be deleted, given the one asked for; the base keeps it. */
	public DeleteMethod processDelete(DeleteMethod method) throws ItemException {
		return method;
	}

	public boolean isFolder() {
		return this instanceof NodeContent;
	}

	public boolean isFile() {
		return !isFolder();
	}

	/** The element is loaded and not deleted. */
	public boolean exists() {
		return getResult() != null && !isDeleted();
	}

	public boolean isReady() {
		return getResult() != null;
	}

	/** Waits up to timeout milliseconds until the element is loaded. */
	public void load(int timeout) throws ItemException {
		awaitLoaded(timeout);
	}

	public void seek(int timeout) throws ItemException {
		awaitLoaded(timeout);
	}

	/**
	 * A locked node can't be read until it is unlocked: its element is unreadable, or lies in the
	 * recycle bin (deleted) until it is restored to its folder.
	 */
	public boolean isLocked() throws ItemException {
		return !isReadable() || getResult() instanceof Element2 && ((Element2) getResult()).isDeleted();
	}

	/** The node's key; its element type tells which type sets (Rights) the node belongs to. */
	public ElementKey getRights() {
		return getKey();
	}

	public boolean isSameAs(FileNode other) {
		return other != null && getKey().equals(other.getKey());
	}

	/** A line naming the node, with its key when verbose. */
	public String describe(boolean verbose) {
		return verbose ? getDisplayName() + " " + getKey() : getDisplayName();
	}

	public long getModificationDate() {
		return getModificationDateAt(Long.MAX_VALUE);
	}

	/**
	 * Sets the modification date as the node's item in the file tree does (an account's element
	 * refuses it: EntryItem.setLastModified); with save set, the node's metadata is saved after.
	 * A date's writer that gives up reports a CancelException.
	 */
	public void setModificationDate(long date, boolean save) throws ItemException, CancelException {
		NodeContent folder = isFolder() ? (NodeContent) this : getParent();
		LinkedFileItem.forEntry(new FileEntry<FileNode>(folder, getKey())).setLastModified(date);
		if (save) {
			saveMetadata();
		}
	}

	/**
	 * Gives the element the mode (its flags; 0 for none) and has the server store it.
	 *
	 * @throws ItemException if the element is not loaded, is of a kind without flags, or the
	 *         server does not store it
	 */
	public void setMode(int mode) throws ItemException {
		ensureLoaded();
		if (getBaseEntry().getFlags() == mode) {
			return;
		}
		Result element = (Result) getResult().createSnapshot();
		if (element instanceof FileElement) {
			((FileElement) element).setFlags((byte) mode);
		} else if (element instanceof Folder) {
			((Folder) element).setFlags((byte) mode);
		} else {
			throw new ItemException("The mode of " + getName() + " can't be set");
		}
		getRegistry().store(element);
	}

	/** The times the node has states for; the base knows only its latest modification. */
	public long[] getTimestamps() {
		return new long[] { getModificationDate() };
	}

	/** The earliest time the node has a state for. */
	public long getCreationDate() {
		return getTimestamps()[0];
	}

	public abstract long getModificationDateAt(long timestamp);

	public abstract long getSize();

	public abstract long getSizeAt(long timestamp);

	public abstract String getFormattedSize(long timestamp);

	public abstract byte getMediaType();

	/** True once the content is complete and will not change any more. */
	public abstract boolean isFinalized();

	public abstract boolean isReadable() throws ItemException;

	public abstract boolean isWritable() throws ItemException;

	public boolean canWrite() throws ItemException {
		return isWritable();
	}

	public abstract boolean isAccessible() throws ItemException;

	public abstract boolean isLocallyWritable() throws ItemException;

	/** True when the content is kept locally and can be used without a connection. */
	public abstract boolean isOffline();

	public abstract String getSharingDescription() throws ItemException;

	/** The access the user has to the loaded element; elements that carry none give NONE. */
	public Access getAccess() {
		Element2 element = getBaseEntry();
		return element instanceof FileElement ? ((FileElement) element).getRights() : Access.NONE;
	}

	/**
	 * Who may see the element. The element itself carries the user's access only: the owner's own
	 * element is private, and one the user reaches without owning it is shared with them.
	 */
	public ElementAccess getElementAccess() {
		return getAccess() == Access.OWNER ? ElementAccess.PRIVATE : ElementAccess.SHARED;
	}

	public boolean isPublic() {
		return getElementAccess() == ElementAccess.PUBLIC;
	}

	/** Whether holders of the element's password may read it. */
	public boolean hasPublicKeyAccess() {
		ElementAccess access = getElementAccess();
		return access == ElementAccess.SHARED_BY_PASSWORD || access == ElementAccess.SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS;
	}

	/** Whether one of the shares is given by key (password). */
	public boolean hasKeyShare() {
		return hasPublicKeyAccess();
	}

	/** Whether others than the owner may see the element. */
	public boolean isShared() {
		return getElementAccess() != ElementAccess.PRIVATE;
	}

	/**
	 * The key of the element that holds the node's stored content.
	 *
	 * @throws ItemException if the element can't be loaded, or was deleted
	 */
	public ElementKey getOwnerKey() throws ItemException {
		ensureLoaded();
		return getKey();
	}

	/** Whether the element is shared with friends or friend groups. */
	public boolean hasSharedEntries() throws ItemException {
		return getShareAccesses().length > 0;
	}

	/**
	 * The shares through which others reach the element; the loaded element lists none of its
	 * own, so this is empty until it is loaded with its shares.
	 */
	public ShareAccess[] getShareAccesses() throws ItemException {
		ensureLoaded();
		return new ShareAccess[0];
	}

	/** What the user may do with the loaded element; elements that carry no rights give NONE. */
	public Access getPermissions() {
		return getAccess();
	}

	/** Whether thumbnails can be made of the node's content: its media type has them. */
	public boolean hasThumbnail() {
		return ThumbTypes.supportsThumbnail(getMediaType());
	}

	/** True when the user may not edit the element. */
	public boolean isEditLocked() {
		return !getAccess().allows(AccessMode.EDIT_ELEMENT);
	}

	public boolean checkAccess(AccessMode mode) throws ItemException {
		ensureLoaded();
		return getAccess().allows(mode);
	}

	/** The folder the node lies in, which records the node's metadata. */
	public NodeContent getFolderOperation() {
		return getParentNode();
	}

	/** Saves what the node keeps besides its element; a plain node keeps nothing else. */
	public void saveMetadata() {
	}

	/** A transfer of the node's content has settled; listeners hear of the progress. */
	public void onSettled(DownloadState2 state) {
		getListeners().fire(this, EventType.TRANSFER_PROGRESS, state);
	}

	/**
	 * Opens the revision current at timestamp for download into media.
	 *
	 * @throws NotAvailableException for nodes without content of their own
	 */
	public DownloadState2 openRevision(Downloadable media, long timestamp) throws NotAvailableException {
		throw new NotAvailableException();
	}

	/** The registry of the running program's services. */
	public Registry getApplication() {
		return Registry.getInstance();
	}

	/** The attributes of the loaded file element; null for other elements or while not loaded. */
	public AttributeSet getAttributes() {
		Element2 element = getBaseEntry();
		return element instanceof FileElement ? ((FileElement) element).getAttributes() : null;
	}

	/**
	 * Why the service blocks the element, or null when it doesn't: a blocked element carries the
	 * attribute BlockInfo.ATTRIBUTE, whose key's type code is the block type.
	 */
	public BlockInfo getBlockInfo() {
		AttributeSet attributes = getAttributes();
		ChildKey block = attributes == null ? null : attributes.getAttribute(BlockInfo.ATTRIBUTE);
		if (block == null) {
			return null;
		}
		boolean locked;
		try {
			locked = isLocked();
		} catch (ItemException e) {
			locked = true;
		}
		return new BlockInfo(block.getTypeCode(), locked);
	}

	/**
	 * Whether the loaded element lists key: among its children, or (a file) under one of its
	 * attributes.
	 */
	public boolean containsChild(ChildKey key) {
		Element2 element = getBaseEntry();
		if (element == null) {
			return false;
		}
		AttributeSet attributes = getAttributes();
		return element.getChildIndex().contains(key) || attributes != null && attributes.lists(key);
	}

	/** The nodes as entries of the folders they lie in. */
	public static List<FileEntry> toItems(FileNode[] nodes) {
		List<FileEntry> items = new ArrayList<FileEntry>(nodes.length);
		for (FileNode node : nodes) {
			items.add(new FileEntry<FileNode>(node.getParent(), node.getKey()));
		}
		return items;
	}

	/** Whether the user may lift a block of the element: who may edit it may. */
	public boolean canUnblock() throws ItemException {
		return checkAccess(AccessMode.EDIT_ELEMENT);
	}

	/** Whether the element is the user's own. */
	public boolean isOwnNode() {
		return getElementAccess() == ElementAccess.PRIVATE;
	}

	/** True when the element is no longer shown: it was deleted but is still known. */
	public boolean isHidden() throws ItemException {
		ensureLoaded();
		return isDeleted();
	}

	/**
	 * Writes the latest revision of the given size into out.
	 *
	 * @throws NotAvailableException when no revision has that size, or the node has no content
	 */
	public void writeTo(Downloadable out, long size) throws IOException, NotAvailableException {
		long[] timestamps = getTimestamps();
		for (int i = timestamps.length - 1; i >= 0; i--) {
			if (getSizeAt(timestamps[i]) == size) {
				DownloadState2 state = openRevision(out, timestamps[i]);
				if (state.getException() != null) {
					throw state.getException();
				}
				return;
			}
		}
		throw new NotAvailableException();
	}

	/**
	 * Whether the node is reached by a step of the scope: a step that reaches its target reaches
	 * the node while it exists.
	 */
	public boolean isInScope(Scope scope) throws ItemException {
		ensureLoaded();
		return scope == Scope.TARGET && exists();
	}
}
