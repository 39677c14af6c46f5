package app.sync;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Asks the server to add a user to the logged-in account's friends, with an optional message for
 * that user.
 * <p>
 * Invented wire details besides those of TaskServiceRequest: the type code 7785, the field tags
 * (the hash codes of the field names), the message as UTF-8 bytes, and an empty reply.
 */
class FriendRequest extends TaskServiceRequest<FriendRequest, Void> {

	private final ChildKey friendId;
	private final String message;

	FriendRequest(ClientConfig config, ChildKey friendId, String message) {
		super(config);
		this.friendId = friendId;
		this.message = message;
	}

	@Override
	public short getType() {
		return 7785;
	}

	@Override
	protected CommandDefinition<FriendRequest, Void> getCommand() {
		return FriendCommandDef.ADD_FRIEND;
	}

	/**
	 * Sends the request and waits for the server's answer.
	 *
	 * @throws ProtocolException2 if the server refused the request or could not be reached
	 */
	void send() throws InterruptedException, ProtocolException2 {
		execute();
		awaitReply();
	}

	@Override
	public int writeFields(ByteBuffer out, ByteBuffer parserRaw) {
		int offset = super.writeFields(out, parserRaw);
		int countOffset = reserveCount(out);
		int parserOffset = reserveParserCount(parserRaw);
		byte fieldsCount = 0;

		fieldsCount++;
		int fieldOffset = writeFieldHeader(out, "friend".hashCode());
		friendId.toBytes(out);
		writeFieldLength(out, fieldOffset);

		if (message != null) {
			fieldsCount++;
			fieldOffset = writeFieldHeader(out, "message".hashCode());
			out.put(message.getBytes(StandardCharsets.UTF_8));
			writeFieldLength(out, fieldOffset);
		}

		endFields(out, fieldsCount, countOffset, offset);
		finishFields(parserRaw, (byte) 0, parserOffset, offset);
		return offset + 1;
	}

	static final class FriendCommandDef extends CommandDef<FriendRequest, Void> {
		static final FriendCommandDef ADD_FRIEND = new FriendCommandDef();

		private FriendCommandDef() {
			super(MessageType.FRAGMENT, NodeRole.FRONTEND, null, false, FriendRequest.class, Void.class);
		}
	}
}
