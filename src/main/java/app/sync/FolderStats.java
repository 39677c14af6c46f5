package app.sync;

/**
 * Number of items below a folder and their total size.
 */
public class FolderStats {

	private final long itemCount;
	private final long totalSize;

	public FolderStats(long itemCount, long totalSize) {
		this.itemCount = itemCount;
		this.totalSize = totalSize;
	}

	public long getItemCount() {
		return itemCount;
	}

	/**
	 * The item count as an int.
	 */
	public int getCount() {
		return (int) itemCount;
	}

	public long getTotalSize() {
		return totalSize;
	}
}
