package app.sync;

import java.util.List;

/**
 * The recycle bin of a container: the container's child of the recycle bin's element type
 * (27, RecycleBin), which lists the deleted items. Reading waits as long as the timeout set.
 */
public class RecycleBinItems {

	/** The element type of a recycle bin, as RecycleBin.getType gives it. */
	private static final byte RECYCLE_BIN_TYPE = 27;

	private final NodeContent container;

	private int timeout = 60000;

	public RecycleBinItems(NodeContent container) {
		this.container = container;
	}

	/** How long, in milliseconds, reading waits for each element. */
	public RecycleBinItems setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/**
	 * The first item the container lists of the bin's type, the recycle bin, loaded while it holds
	 * an item: its size is that of the files it holds (MapAccessor).
	 *
	 * @throws EmptyRecycleBinException if the bin holds none, or the container lists no bin
	 * @throws ItemException if the container or the bin can't be loaded in time
	 */
	public FileNode getFirstItem() throws ItemException {
		container.awaitLoaded(timeout);
		for (FileEntry binEntry : container.listChildren(false, RECYCLE_BIN_TYPE)) {
			FileNode bin = binEntry.getNode();
			bin.awaitLoaded(timeout);
			if (bin instanceof NodeContent) {
				List<FileEntry> items = ((NodeContent) bin).listChildren(false);
				if (!items.isEmpty()) {
					return bin;
				}
			}
		}
		throw new EmptyRecycleBinException("The recycle bin of " + container + " holds no item");
	}
}
