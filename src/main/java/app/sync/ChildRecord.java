package app.sync;

import java.nio.ByteBuffer;

/**
 * One of a folder's stored listings: the key it is stored under, the first child name it covers
 * (the listings are sorted by it, each covering the names up to the next one) and the content key
 * it is read with.
 */
public class ChildRecord extends Message2 {

	static final short TYPE = 6202;

	private static final int TAG_CHILD_KEY = "childKey".hashCode();
	private static final int TAG_FIRST_NAME = "firstName".hashCode();
	private static final int TAG_CONTENT_KEY = "contentKey".hashCode();

	private ChildKey childKey;
	private long firstName;
	/** Key bytes of the listing's file entry; null for the default entry. */
	private byte[] contentKey;

	public ChildRecord() {
	}

	public ChildRecord(final ChildKey childKey, final long firstName, final byte[] contentKey) {
		this.childKey = childKey;
		this.firstName = firstName;
		this.contentKey = contentKey;
	}

	@Override
	public short getType() {
		return TYPE;
	}

	public ChildKey getChildKey() {
		return childKey;
	}

	public long getFirstName() {
		return firstName;
	}

	public FileEntry3 getFileEntry() {
		return contentKey == null ? FileEntry3.createDefault() : FileEntry3.create(contentKey);
	}

	@Override
	public int readFields(final ByteBuffer buffer) {
		final int level = super.readFields(buffer);
		final int fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			final int length = IntCodec.readTagLength(buffer);
			final int tag = buffer.getInt();
			final int start = buffer.position();
			if (tag == TAG_CHILD_KEY) {
				childKey = ChildKey.read(buffer);
			} else if (tag == TAG_FIRST_NAME) {
				firstName = IntCodec.readLong(buffer);
			} else if (tag == TAG_CONTENT_KEY) {
				contentKey = new byte[IntCodec.readLength(buffer)];
				buffer.get(contentKey);
			} else {
				readUnknownField(buffer, length, tag, level);
			}
			endFieldRead(buffer, start, length, tag);
		}
		return level + 1;
	}

	@Override
	public int writeFields(final ByteBuffer buffer) {
		final int level = super.writeFields(buffer);
		byte count = 0;
		final int countPosition = beginFields(buffer);
		count++;
		int start = beginField(buffer, TAG_CHILD_KEY);
		childKey.toBytes(buffer);
		endField(buffer, start);
		count++;
		start = beginField(buffer, TAG_FIRST_NAME);
		IntCodec.writeLong(firstName, buffer);
		endField(buffer, start);
		if (contentKey != null) {
			count++;
			start = beginField(buffer, TAG_CONTENT_KEY);
			IntCodec.writeLength(contentKey.length, buffer);
			buffer.put(contentKey);
			endField(buffer, start);
		}
		endFields(buffer, count, countPosition, level);
		return level + 1;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof ChildRecord)) {
			return false;
		}
		final ChildRecord other = (ChildRecord) obj;
		return childKey.equals(other.childKey) && firstName == other.firstName
				&& java.util.Arrays.equals(contentKey, other.contentKey);
	}

	@Override
	public int hashCode() {
		return childKey.hashCode() * 31 + Long.hashCode(firstName);
	}

	@Override
	public String toString() {
		return "ChildRecord " + childKey + " from " + firstName;
	}
}
