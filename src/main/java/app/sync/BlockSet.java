package app.sync;

/**
 * The blocks of a file, one bit a block: those a store holds, or those whose fragment from one
 * holder is stored.
 */
public class BlockSet extends BitSet {

	public BlockSet(int blockCount) {
		super(blockCount);
	}

	/** An empty set for as many blocks. */
	public BlockSet newBlockSet() {
		return new BlockSet(size());
	}
}
