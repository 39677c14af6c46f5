package app.sync;

/**
 * The recycle bin of a container, as its listing names it: the child of the recycle bin's element
 * type (27, RecycleBin), whose size is what the bin holds. Reading waits as long as the timeout set.
 */
public class RecycleBinItems {

	/** The element type of a recycle bin, as RecycleBin.getType gives it. */
	private static final byte RECYCLE_BIN_TYPE = 27;

	private final NodeContent container;

	private int timeout = 60000;

	public RecycleBinItems(NodeContent container) {
		this.container = container;
	}

	/** How long, in milliseconds, reading waits for the container and the bin. */
	public RecycleBinItems setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/**
	 * The first recycle bin the container lists, loaded.
	 *
	 * @throws EmptyRecycleBinException if the container lists none
	 * @throws ItemException if the container or the bin can't be loaded in time
	 */
	public FileNode getFirstItem() throws ItemException {
		container.awaitLoaded(timeout);
		for (FileEntry entry : container.listChildren(false, RECYCLE_BIN_TYPE)) {
			FileNode bin = entry.getNode();
			bin.awaitLoaded(timeout);
			return bin;
		}
		throw new EmptyRecycleBinException(container + " has no recycle bin");
	}
}
