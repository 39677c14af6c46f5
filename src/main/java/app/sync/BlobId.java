package app.sync;

import java.nio.ByteBuffer;

/**
 * The server's number for a blob, the stored content of one uploaded file.
 */
public final class BlobId {
	private final long id;

	public BlobId(long id) {
		this.id = id;
	}

	public static BlobId read(ByteBuffer buffer) {
		return new BlobId(IntCodec.readLong(buffer));
	}

	public void toBytes(ByteBuffer buffer) {
		IntCodec.writeLong(id, buffer);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof BlobId && ((BlobId) obj).id == id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}

	@Override
	public String toString() {
		return "blob " + id;
	}
}
