package app.sync;

import java.nio.ByteBuffer;

/**
 * Asks the server to take a member out of a group, as when a join request may or may not have
 * gone through. execute returns once the server has answered or the request could not be sent;
 * nothing is reported back.
 * <p>
 * Invented wire details besides those of TaskServiceRequest: the type code 7783 and the field
 * tags (the hash codes of the field names).
 */
class MemberLeave extends TaskServiceRequest<MemberLeave, Void> {

	private final ChildKey groupId;
	private final ChildKey memberId;

	MemberLeave(CallContext context, ChildKey memberId) {
		super(context.getConfig());
		this.groupId = context.getGroupId();
		this.memberId = memberId;
	}

	@Override
	public short getType() {
		return 7783;
	}

	@Override
	protected CommandDefinition<MemberLeave, Void> getCommand() {
		return MemberLeaveCommandDef.MEMBER_LEAVE;
	}

	/** Sends the request and waits until it is answered; an interrupt ends the wait. */
	@Override
	public void execute() {
		sendAndClose();
	}

	@Override
	public int writeFields(ByteBuffer out, ByteBuffer parserRaw) {
		int offset = super.writeFields(out, parserRaw);
		int countOffset = reserveCount(out);
		int parserOffset = reserveParserCount(parserRaw);
		byte fieldsCount = 0;

		fieldsCount++;
		int fieldOffset = writeFieldHeader(out, "group".hashCode());
		groupId.toBytes(out);
		writeFieldLength(out, fieldOffset);

		fieldsCount++;
		fieldOffset = writeFieldHeader(out, "member".hashCode());
		memberId.toBytes(out);
		writeFieldLength(out, fieldOffset);

		endFields(out, fieldsCount, countOffset, offset);
		finishFields(parserRaw, (byte) 0, parserOffset, offset);
		return offset + 1;
	}

	static final class MemberLeaveCommandDef extends CommandDef<MemberLeave, Void> {
		static final MemberLeaveCommandDef MEMBER_LEAVE = new MemberLeaveCommandDef();

		private MemberLeaveCommandDef() {
			super(MessageType.FRAGMENT, NodeRole.FRONTEND, null, false, MemberLeave.class, Void.class);
		}
	}
}
