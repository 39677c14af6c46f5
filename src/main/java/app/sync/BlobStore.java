package app.sync;

import java.nio.ByteBuffer;

/**
 * Id of the server store that lists the blobs of a site; replies that list fragments name it.
 * On the wire a long.
 */
public final class BlobStore {

	private final long id;

	private BlobStore(final long id) {
		this.id = id;
	}

	public static BlobStore read(final ByteBuffer buffer) {
		return new BlobStore(buffer.getLong());
	}

	public void toBytes(final ByteBuffer buffer) {
		buffer.putLong(id);
	}

	@Override
	public String toString() {
		return "BlobStore " + id;
	}
}
