package app.sync;

import java.nio.ByteBuffer;

/**
 * Asks the server for the changes to the targets (the listings of folders) in a container since a
 * revision, signed with the session's token (Poll). The answer is a PollReply.
 * <p>
 * Invented wire details besides those of TaskServiceRequest: the type code 7829, the field tags
 * (the hash codes of the field names) and the command name.
 */
class PollRequest extends TaskServiceRequest<PollRequest, PollReply> {

	static final short TYPE = 7829;

	private static final int TAG_KEY = "key".hashCode();
	private static final int TAG_TARGETS = "targets".hashCode();
	private static final int TAG_REVISION = "revision".hashCode();
	private static final int TAG_TOKEN = "token".hashCode();

	private ElementKey key;
	private ChildKey[] targets;
	private int revision;
	private Session2 token;

	/** For reading, on the server's side. */
	PollRequest() {
		super(null);
	}

	PollRequest(ClientConfig config, ElementKey key, ChildKey[] targets, int revision, Session2 token) {
		super(config);
		this.key = key;
		this.targets = targets;
		this.revision = revision;
		this.token = token;
	}

	public ElementKey getKey() {
		return key;
	}

	public ChildKey[] getTargets() {
		return targets;
	}

	public int getRevision() {
		return revision;
	}

	public Session2 getToken() {
		return token;
	}

	@Override
	public short getType() {
		return TYPE;
	}

	@Override
	protected CommandDefinition<PollRequest, PollReply> getCommand() {
		return PollCommandDef.INSTANCE;
	}

	/**
	 * Sends the request and waits for the server's answer.
	 *
	 * @throws ProtocolException2 if the server answered with an error or could not be reached
	 */
	public PollReply getReply() throws InterruptedException, ProtocolException2 {
		execute();
		return awaitReply();
	}

	@Override
	public int readFields(ByteBuffer in) {
		int size = super.readFields(in);
		byte count = in.get();
		for (byte i = 0; i < count; i++) {
			int len = IntCodec.readLength(in);
			int tag = in.getInt();
			int pos = in.position();
			if (tag == TAG_KEY) {
				key = ElementKey.read(in);
			} else if (tag == TAG_TARGETS) {
				targets = new ChildKey[IntCodec.readInt(in)];
				for (int k = 0; k < targets.length; k++) {
					targets[k] = ChildKey.read(in);
				}
			} else if (tag == TAG_REVISION) {
				revision = in.getInt();
			} else if (tag == TAG_TOKEN) {
				token = Session2.read(in);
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
		int fieldOffset = writeFieldHeader(out, TAG_KEY);
		key.toBytes(out);
		writeFieldLength(out, fieldOffset);
		fieldOffset = writeFieldHeader(out, TAG_TARGETS);
		IntCodec.writeInt(targets.length, out);
		for (ChildKey target : targets) {
			target.toBytes(out);
		}
		writeFieldLength(out, fieldOffset);
		fieldOffset = writeFieldHeader(out, TAG_REVISION);
		out.putInt(revision);
		writeFieldLength(out, fieldOffset);
		fieldOffset = writeFieldHeader(out, TAG_TOKEN);
		token.toBytes(out);
		writeFieldLength(out, fieldOffset);
		endFields(out, (byte) 4, countOffset, offset);
		finishFields(parserRaw, (byte) 0, parserOffset, offset);
		return offset + 1;
	}

	static final class PollCommandDef extends CommandDef<PollRequest, PollReply> {
		static final PollCommandDef INSTANCE = new PollCommandDef();

		private PollCommandDef() {
			super(MessageType.FRAGMENT, NodeRole.FRONTEND, null, true, PollRequest.class, PollReply.class);
		}
	}
}
