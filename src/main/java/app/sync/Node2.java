package app.sync;

import java.nio.ByteBuffer;

/**
 * The stored content (blob) of a file revision: its kind, size and content hash. Small content
 * is embedded in the element instead of being stored as a blob of its own. Equal when kind, size
 * and hash are.
 */
public class Node2 {
	private final byte type;
	private final long size;
	private final FileHash hash;
	private final boolean embedded;

	public Node2(byte type, long size, FileHash hash, boolean embedded) {
		this.type = type;
		this.size = size;
		this.hash = hash;
		this.embedded = embedded;
	}

	/** Kind of blob; 3 is a blob that can still be converted to fragments. */
	public byte getType() {
		return type;
	}

	public long getSize() {
		return size;
	}

	public FileHash getHash() {
		return hash;
	}

	/** The hash that keys the content's encryption. */
	public FileHash getEncryptionInfo() {
		return hash;
	}

	public boolean isEmbedded() {
		return embedded;
	}

	/** The blob holds no bytes. */
	public boolean isEmptyContent() {
		return size == 0;
	}

	/**
	 * Reads a blob as toBytes writes it: kind, size, embedded flag, then the hash behind a
	 * presence byte. A kind 3 blob that is stored on its own comes back as a ConvertibleBlob.
	 */
	public static Node2 read(ByteBuffer buffer) {
		byte type = buffer.get();
		long size = buffer.getLong();
		boolean embedded = buffer.get() != 0;
		FileHash hash = buffer.get() == 0 ? null : FileHash.read(buffer);
		if (type == ConvertibleBlob.TYPE && !embedded) {
			return new ConvertibleBlob(size, hash);
		}
		return new Node2(type, size, hash, embedded);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put(type);
		buffer.putLong(size);
		buffer.put((byte) (embedded ? 1 : 0));
		if (hash == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			hash.toBytes(buffer);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		Node2 other = (Node2) obj;
		return type == other.type && size == other.size
				&& (hash == null ? other.hash == null : hash.equals(other.hash));
	}

	@Override
	public int hashCode() {
		return (hash == null ? 0 : hash.hashCode()) * 31 + (int) (size ^ (size >>> 32)) + type;
	}

	@Override
	public String toString() {
		return "Blob[" + type + ", " + size + ", " + hash + (embedded ? ", embedded]" : "]");
	}
}
