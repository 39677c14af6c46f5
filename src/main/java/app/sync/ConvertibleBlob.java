package app.sync;

import java.nio.ByteBuffer;

/**
 * A blob of the old kind (3), stored whole, that can still be converted to chunks. On the wire:
 * its size, then its hash.
 */
public class ConvertibleBlob extends Node2 {

	public static final byte TYPE = 3;

	public ConvertibleBlob(final long size, final FileHash hash) {
		super(TYPE, size, hash, false);
	}

	public static ConvertibleBlob read(final ByteBuffer buffer) {
		final long size = buffer.getLong();
		return new ConvertibleBlob(size, FileHash.read(buffer));
	}

	public void toBytes(final ByteBuffer buffer) {
		buffer.putLong(getSize());
		getHash().toBytes(buffer);
	}
}
