package app.sync;

import java.io.InputStream;

import javax.annotation.Nonnull;

/**
 * Represents meta information about a file or folder at a location and gives
 * access to its contents.
 * 
 */
public abstract class SyncItem
{

	/**
	 * The local file node information.
	 */
	@Nonnull
	private final NodeState	node;
	/**
	 * Flag bits of this item.
	 */
	@Nonnull
	private final byte			flags;
	/**
	 * The path of this item.
	 */
	@Nonnull
	private final NodeRef		path;

	/**
	 * The location holding this item.
	 */
	@Nonnull
	private final RemoteFileStore	location;

	/**
	 * Creates a new item from the given node, flags, path and location.
	 */
	public SyncItem(NodeState current, byte flags, NodeRef path,
			RemoteFileStore location)
	{
		super();
		this.node = current;
		this.flags = flags;
		this.path = path;
		this.location = location;
	}

	/**
	 * Returns true if the file represents a file and not a folder.
	 */
	public final boolean isFile()
	{
		return node.isFile();
	}

	/**
	 * Returns true if the file represents a folder and not a file.
	 */
	public final boolean isFolder()
	{
		return node.isFolder();
	}

	/**
	 * Returns the meta information about the file that is present on this item.
	 */
	public final NodeState getNode()
	{
		return node;
	}

	/**
	 * Returns the name of the item that this represents.
	 */
	public final ElementType getFileName()
	{
		return node.getFileName();
	}

	/**
	 * Bit 1 of the flags.
	 */
	public final boolean isHidden()
	{
		return BitUtils.test(flags, (byte) 1);
	}

	/**
	 * Bit 2 of the flags.
	 */
	public final boolean isLinked()
	{
		return BitUtils.test(flags, (byte) 2);
	}

	/**
	 * Returns the size of the file or folder in the given location.
	 */
	public final long getSize()
	{
		return node.getSize();
	}

	/**
	 * Returns the modification date of the file on the respective location.
	 */
	public final long getModificationDate()
	{
		return node.getModificationDate();
	}

	/**
	 * Returns the node path identifying this item.
	 * 
	 */
	public final NodeRef getPath()
	{
		return path;
	}

	/**
	 * Gets the storage location holding this sync item.
	 * 
	 */
	public final RemoteFileStore getLocation()
	{
		return location;
	}

	/**
	 * Checks this sync item for changes at its location.
	 */
	public abstract void checkState() throws InterruptedException,
			ConflictException, SyncException, StateException;

	/**
	 * Returns the checksum of this sync item.
	 */
	public abstract String getChecksum();

	/**
	 * Opens an input stream to access the data in this item logically
	 */
	public abstract InputStream openStream() throws SyncException,
			StateException;

	/**
	 * Returns the children of this folder.
	 */
	public abstract FileEnumeration listChildren()
			throws InterruptedException, StorageException;

	/**
	 * Checks whether there is a sub item with the given name.
	 */
	public abstract boolean hasChild(ElementType name)
			throws SyncException, StateException;

	/**
	 * Returns whether the item is tabu: the sync reports it as a conflict and leaves it alone.
	 */
	public abstract boolean isTabu();
}
