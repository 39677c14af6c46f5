package app.sync;

import java.nio.ByteBuffer;

/**
 * The server's answer to a GroupSearcher: the keys of the groups found, at most the number asked
 * for.
 * <p>
 * Invented wire details (the server's side is not in this code): the type code 6305, the field tag
 * (the hash code of the field's name) and the layout of the list, a count followed by the keys.
 */
public final class GroupSearchReply extends Message2 {

	static final short TYPE = 6305;

	private static final int TAG_RESULTS = "results".hashCode();

	private ChildKey[] groups = new ChildKey[0];

	public GroupSearchReply() {
	}

	/** The answer naming the groups found, as the server sends it. */
	public GroupSearchReply(ChildKey... groups) {
		this.groups = groups;
	}

	/** The groups found, in the server's order. */
	public SearchResult[] getResults() {
		final SearchResult[] results = new SearchResult[groups.length];
		for (int i = 0; i < groups.length; i++) {
			results[i] = new SearchResult(groups[i]);
		}
		return results;
	}

	@Override
	public short getType() {
		return TYPE;
	}

	@Override
	public int readFields(ByteBuffer in) {
		int size = super.readFields(in);
		byte count = in.get();
		for (byte i = 0; i < count; i++) {
			int len = IntCodec.readLength(in);
			int nameId = in.getInt();
			int pos = in.position();
			if (nameId == TAG_RESULTS) {
				final ChildKey[] read = new ChildKey[IntCodec.readInt(in)];
				for (int k = 0; k < read.length; k++) {
					read[k] = ChildKey.fromBytes(in);
				}
				groups = read;
			} else {
				readUnknownField(in, len, nameId, size);
			}
			skipToFieldEnd(in, pos, len, nameId);
		}
		return size + 1;
	}

	@Override
	public int writeFields(ByteBuffer out) {
		int size = super.writeFields(out);
		int countPos = reserveFieldCount(out);
		int pos = beginField(out, TAG_RESULTS);
		IntCodec.writeInt(groups.length, out);
		for (ChildKey group : groups) {
			group.toBytes(out);
		}
		endField(out, pos);
		writeFieldCount(out, (byte) 1, countPos, size);
		return size + 1;
	}
}
