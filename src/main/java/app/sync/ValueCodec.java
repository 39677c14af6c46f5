package app.sync;

import java.nio.ByteBuffer;

/**
 * Stores a data block as its 131072 bytes; the shared empty block is stored as no bytes and read
 * back as itself, so it keeps its identity.
 */
public class ValueCodec implements Cache.Codec<DataBlock2> {

	private static final int LENGTH = 131072;

	@Override
	public byte[] encode(DataBlock2 value) {
		if (value == DataBlock2.emptyBlock)
			return new byte[0];
		ByteBuffer out = ByteBuffer.allocate(LENGTH);
		value.toBytes(out);
		return out.array();
	}

	@Override
	public DataBlock2 decode(byte[] bytes) {
		if (bytes.length == 0)
			return DataBlock2.emptyBlock;
		if (bytes.length != LENGTH)
			throw new KeyException();
		return DataBlock2.readBlock(ByteBuffer.wrap(bytes));
	}
}
