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

	static final short TYPE = 7785;

	private ChildKey friendId;
	private String message;

	/** For reading, on the server's side. */
	FriendRequest() {
		super(null);
	}

	FriendRequest(ClientConfig config, ChildKey friendId, String message) {
		super(config);
		this.friendId = friendId;
		this.message = message;
	}

	/** The user to add to the account's friends. */
	ChildKey getFriendId() {
		return friendId;
	}

	/** The message for that user; null when none goes with the request. */
	String getMessage() {
		return message;
	}

	@Override
	public short getType() {
		return TYPE;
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
	public int readFields(ByteBuffer in) {
		int size = super.readFields(in);
		byte count = in.get();
		for (byte i = 0; i < count; i++) {
			int len = IntCodec.readLength(in);
			int tag = in.getInt();
			int pos = in.position();
			if (tag == "friend".hashCode()) {
				friendId = ChildKey.read(in);
			} else if (tag == "message".hashCode()) {
				byte[] bytes = new byte[len];
				in.get(bytes);
				message = new String(bytes, StandardCharsets.UTF_8);
			} else {
				readUnknownField(in, len, tag, size);
			}
			skipToFieldEnd(in, pos, len, tag);
		}
		return size + 1;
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
