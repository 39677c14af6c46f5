package app.sync;

import java.nio.ByteBuffer;

/**
 * Stores a block cache key as the piece's 20 hash bytes followed by the block number.
 */
public class KeyCodec implements Cache.Codec<CacheKey2> {

	private static final int LENGTH = 21;

	@Override
	public byte[] encode(CacheKey2 value) {
		ByteBuffer out = ByteBuffer.allocate(LENGTH);
		value.getPiece().toBytes(out);
		out.put(value.getBlock());
		return out.array();
	}

	@Override
	public CacheKey2 decode(byte[] bytes) {
		if (bytes.length != LENGTH)
			throw new KeyException();
		ByteBuffer in = ByteBuffer.wrap(bytes);
		InfoHash piece = InfoHash.read(in);
		return new CacheKey2(piece, in.get());
	}
}
