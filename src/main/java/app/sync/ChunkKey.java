package app.sync;

import java.nio.ByteBuffer;

/**
 * The blob a content was converted to, encoded with the content's key so that only readers of the
 * file can resolve it. On the wire: the key's version, an int length and the encoded bytes.
 */
public class ChunkKey {

	private final byte version;
	private final byte[] encoded;

	private ChunkKey(final byte version, final byte[] encoded) {
		this.version = version;
		this.encoded = encoded;
	}

	/**
	 * Encodes blob with entry.
	 */
	public ChunkKey(final FileEntry3 entry, final Node2 blob) {
		final ByteBuffer plain = ByteBuffer.allocate(1 + 8 + 1 + 1 + 32);
		blob.toBytes(plain);
		plain.flip();
		final ByteBuffer out = entry.encode(plain);
		this.version = entry.getVersion();
		this.encoded = new byte[out.remaining()];
		out.get(encoded);
	}

	/**
	 * Decodes the blob with entry.
	 *
	 * @throws VersionMismatchException
	 *             if the blob was encoded with another version of the key
	 */
	public Node2 resolve(final FileEntry3 entry) throws VersionMismatchException {
		if (entry.getVersion() != version) {
			throw new VersionMismatchException("Chunk key of version " + version + ", content key of version "
					+ entry.getVersion());
		}
		final ByteBuffer plain = entry.decode(ByteBuffer.wrap(encoded));
		return Node2.read(plain);
	}

	public static ChunkKey read(final ByteBuffer buffer) {
		final byte version = buffer.get();
		final int length = IntCodec.readLength(buffer);
		final byte[] encoded = new byte[length];
		buffer.get(encoded);
		return new ChunkKey(version, encoded);
	}

	public void toBytes(final ByteBuffer buffer) {
		buffer.put(version);
		IntCodec.writeLength(encoded.length, buffer);
		buffer.put(encoded);
	}
}
