package app.sync;

/**
 * A folder whose listing the file check reads with its extended info (element type 27).
 */
public class MapAccessor extends AccountNode {

	public MapAccessor(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}

	/** A recycle bin's size: the sum of the sizes of the files it holds. */
	@Override
	public long getSize() {
		return getNode() instanceof RecycleBin ? ((RecycleBin) getNode()).getTotalSize() : super.getSize();
	}
}
