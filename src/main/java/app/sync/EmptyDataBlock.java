package app.sync;

/**
 * The all-zero block that stands for an empty block of a piece; see {@link DataBlock2#emptyBlock}.
 */
class EmptyDataBlock extends DataBlock2 {

	EmptyDataBlock(byte[] data) {
		super(data);
	}
}
