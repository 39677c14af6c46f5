package app.sync;

import java.nio.ByteBuffer;

/**
 * Key of a name in a folder's name index: the element it names and the index of the name (as
 * ElementNode.computeIndex gives it).
 */
public final class NameKey {

	private final ChildKey key;
	private final long index;

	public NameKey(final ChildKey key, final long index) {
		this.key = key;
		this.index = index;
	}

	public ChildKey getKey() {
		return key;
	}

	public void toBytes(final ByteBuffer buffer) {
		key.toBytes(buffer);
		buffer.putLong(index);
	}

	public static NameKey fromBytes(final ByteBuffer buffer) {
		final ChildKey key = ChildKey.fromBytes(buffer);
		return new NameKey(key, buffer.getLong());
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof NameKey)) {
			return false;
		}
		final NameKey other = (NameKey) obj;
		return index == other.index && key.equals(other.key);
	}

	@Override
	public int hashCode() {
		return key.hashCode() * 31 + Long.hashCode(index);
	}
}
