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
	 * Encodes blob with entry: its kind, size, embedded flag and hash (behind a presence byte).
	 */
	public ChunkKey(final FileEntry3 entry, final Node2 blob) {
		final ByteBuffer plain = ByteBuffer.allocate(1 + 8 + 1 + 1 + 32);
		plain.put(blob.getType());
		plain.putLong(blob.getSize());
		plain.put((byte) (blob.isEmbedded() ? 1 : 0));
		if (blob.getHash() == null) {
			plain.put((byte) 0);
		} else {
			plain.put((byte) 1);
			blob.getHash().toBytes(plain);
		}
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
		final byte type = plain.get();
		final long size = plain.getLong();
		final boolean embedded = plain.get() != 0;
		final FileHash hash = plain.get() == 0 ? null : FileHash.read(plain);
		if (type == ConvertibleBlob.TYPE && !embedded) {
			return new ConvertibleBlob(size, hash);
		}
		return new Node2(type, size, hash, embedded);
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
