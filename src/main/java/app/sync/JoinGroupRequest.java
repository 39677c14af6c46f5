package app.sync;

import java.nio.ByteBuffer;

/**
 * Asks the server to let the user join a group. The server answers with the user's membership
 * state afterwards: Member.MEMBER once joined, Member.REQUESTED when the group's admins confirm new
 * members first.
 * <p>
 * Invented wire details besides those of TaskServiceRequest: the type code 7784, the field tag
 * (the hash code of the field's name) and the reply, a byte holding the state.
 */
class JoinGroupRequest extends TaskServiceRequest<JoinGroupRequest, Byte> {

	private final ChildKey groupId;

	JoinGroupRequest(ClientConfig config, ChildKey groupId) {
		super(config);
		this.groupId = groupId;
	}

	@Override
	public short getType() {
		return 7784;
	}

	@Override
	protected CommandDefinition<JoinGroupRequest, Byte> getCommand() {
		return JoinGroupCommandDef.JOIN_GROUP;
	}

	/**
	 * Sends the request and waits for the server's answer.
	 *
	 * @return the user's membership state in the group
	 * @throws FeedbackException if the server refused the request or could not be reached
	 */
	byte join() throws FeedbackException, InterruptedException {
		execute();
		try {
			Byte state = awaitReply();
			if (state == null) {
				throw new FeedbackException("No membership state in the answer to joining a group");
			}
			return state;
		} catch (ProtocolException2 e) {
			throw new FeedbackException(e);
		}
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

		endFields(out, fieldsCount, countOffset, offset);
		finishFields(parserRaw, (byte) 0, parserOffset, offset);
		return offset + 1;
	}

	static final class JoinGroupCommandDef extends CommandDef<JoinGroupRequest, Byte> {
		static final JoinGroupCommandDef JOIN_GROUP = new JoinGroupCommandDef();

		private JoinGroupCommandDef() {
			super(MessageType.FRAGMENT, NodeRole.FRONTEND, null, false, JoinGroupRequest.class, Byte.class);
		}
	}
}
