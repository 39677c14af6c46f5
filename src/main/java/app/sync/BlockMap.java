package app.sync;

/**
 * Splits a file of the given size into blocks of equal size; only the last block may be shorter.
 */
public class BlockMap {

	private final long size;
	private final int blockCount;
	private final int blockSize;

	public BlockMap(long size, int blockCount, int blockSize) {
		this.size = size;
		this.blockCount = blockCount;
		this.blockSize = blockSize;
	}

	public int getBlockCount() {
		return blockCount;
	}

	public int getBlockSize() {
		return blockSize;
	}

	/**
	 * Length in bytes of the given block.
	 */
	public int getBlockLength(int blockNumber) {
		long start = (long) blockNumber * blockSize;
		return (int) Math.min(blockSize, size - start);
	}
}
