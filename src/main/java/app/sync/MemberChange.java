package app.sync;

import java.nio.ByteBuffer;

/**
 * The server's answer to a membership request: the group, the member and the member's state in
 * the group after the request (see Member). Group, member and state go to the plain buffer.
 * <p>
 * Invented wire details (the server's side is not in this code): the type code 6304 and the
 * field tags (the hash codes of the field names).
 */
public class MemberChange extends Result {

	private static final int TAG_GROUP = "group".hashCode();
	private static final int TAG_MEMBER = "member".hashCode();
	private static final int TAG_STATE = "state".hashCode();

	private ChildKey groupId;
	private ChildKey memberId;
	private byte state;

	/** For reading from a buffer. */
	public MemberChange() {
	}

	@Override
	public short getType() {
		return 6304;
	}

	public ChildKey getGroupId() {
		return groupId;
	}

	public ChildKey getMemberId() {
		return memberId;
	}

	/** The member's state after the request: one of Member's state codes. */
	public byte getState() {
		return state;
	}

	@Override
	public int readFields(ByteBuffer in) {
		int level = super.readFields(in);
		final byte fields = in.get();
		for (int i = 0; i < fields; i++) {
			final int bytes = IntCodec.readLength(in);
			final int tag = in.getInt();
			final int marker = in.position();
			if (tag == TAG_GROUP) {
				groupId = ChildKey.read(in);
			} else if (tag == TAG_MEMBER) {
				memberId = ChildKey.read(in);
			} else if (tag == TAG_STATE) {
				state = in.get();
			} else {
				skipField(in, bytes, tag, level);
			}
			checkField(in, marker, bytes, tag);
		}
		return level + 1;
	}

	@Override
	public int writeFields(ByteBuffer out, ByteBuffer secureOut) {
		int level = super.writeFields(out, secureOut);
		byte fields = 0;
		final int countPos = reserveCount(out);
		final int secureCountPos = reserveSecureCount(secureOut);
		if (groupId != null) {
			fields++;
			int marker = beginField(out, TAG_GROUP);
			groupId.toBytes(out);
			endField(out, marker);
		}
		if (memberId != null) {
			fields++;
			int marker = beginField(out, TAG_MEMBER);
			memberId.toBytes(out);
			endField(out, marker);
		}
		fields++;
		int marker = beginField(out, TAG_STATE);
		out.put(state);
		endField(out, marker);
		finishFields(out, fields, countPos, level);
		finishSecureFields(secureOut, (byte) 0, secureCountPos, level);
		return level + 1;
	}
}
