package app.sync;

import java.nio.ByteBuffer;

/**
 * A user's membership of a group, as loaded: not a member, asked to join (the group's admins
 * confirm new members) or a member. Its id is the member's id; the state goes to the plain
 * buffer.
 * <p>
 * Invented wire details (the server's side is not in this code): the type code 6303, the state
 * codes and the field tag (the hash code of the field's name).
 */
public class Member extends Result {

	static final byte NONE = 0;
	static final byte REQUESTED = 1;
	static final byte MEMBER = 2;

	private static final int TAG_STATE = "state".hashCode();

	private volatile byte state;

	/** For reading from a buffer. */
	public Member() {
	}

	@Override
	public short getType() {
		return 6303;
	}

	public boolean isMember() {
		return state == MEMBER;
	}

	/**
	 * Takes the state of change, the answer to a request of this member in the group of context.
	 *
	 * @throws MembershipException if the answer is about another group or member
	 */
	static void applyResult(Member member, CallContext context, MemberChange change) throws MembershipException {
		if (!context.getGroupId().equals(change.getGroupId()) || !member.getId().equals(change.getMemberId())) {
			throw new MembershipException(Messages3.getString("Error.GroupElement.NoMember"), member);
		}
		member.state = change.getState();
	}

	@Override
	public int readFields(ByteBuffer in) {
		int level = super.readFields(in);
		final byte fields = in.get();
		for (int i = 0; i < fields; i++) {
			final int bytes = IntCodec.readLength(in);
			final int tag = in.getInt();
			final int marker = in.position();
			if (tag == TAG_STATE) {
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
		final int countPos = reserveCount(out);
		final int secureCountPos = reserveSecureCount(secureOut);
		int marker = beginField(out, TAG_STATE);
		out.put(state);
		endField(out, marker);
		finishFields(out, (byte) 1, countPos, level);
		finishSecureFields(secureOut, (byte) 0, secureCountPos, level);
		return level + 1;
	}
}
