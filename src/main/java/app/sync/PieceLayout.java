package app.sync;

/**
 * Layout of a piece: the digests of its data and check blocks, in block order, and the erasure
 * coder that rebuilds data blocks from check blocks.
 */
public class PieceLayout {

	private final ErasureCoder coder;
	private final BlockDigest[] digests;

	public PieceLayout(ErasureCoder coder, BlockDigest[] digests) {
		this.coder = coder;
		this.digests = digests;
	}

	public ErasureCoder getCoder() {
		return coder;
	}

	public BlockDigest getDigest(byte block) {
		return digests[block];
	}

	/**
	 * Number of blocks, data and check blocks together.
	 */
	public int getBlockCount() {
		return digests.length;
	}

	@Override
	public String toString() {
		return "Layout of " + digests.length + " blocks, coder " + coder;
	}
}
