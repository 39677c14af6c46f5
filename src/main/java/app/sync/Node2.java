package app.sync;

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
