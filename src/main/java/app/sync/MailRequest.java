package app.sync;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Asks the server to send a mail in the logged-in account's name.
 * <p>
 * Invented wire details besides those of TaskServiceRequest: the type code 7811, the field tags
 * (the hash codes of the field names), texts as UTF-8 bytes, the kind as an int, and an empty
 * reply.
 */
class MailRequest extends TaskServiceRequest<MailRequest, Void> {

	private final String email;
	private final String subject;
	private final String body;
	private final int kind;
	private final String protocol;

	MailRequest(ClientConfig config, String email, String subject, String body, int kind, String protocol) {
		super(config);
		this.email = email;
		this.subject = subject;
		this.body = body;
		this.kind = kind;
		this.protocol = protocol;
	}

	@Override
	public short getType() {
		return 7811;
	}

	@Override
	protected CommandDefinition<MailRequest, Void> getCommand() {
		return MailCommandDef.SEND_MAIL;
	}

	/**
	 * Sends the request and waits for the server's answer.
	 *
	 * @throws ProtocolException2 if the server refused the mail or could not be reached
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
		String[] names = { "email", "subject", "body", "protocol" };
		String[] values = { email, subject, body, protocol };
		for (int i = 0; i < names.length; i++) {
			if (values[i] != null) {
				fieldsCount++;
				int fieldOffset = writeFieldHeader(out, names[i].hashCode());
				out.put(values[i].getBytes(StandardCharsets.UTF_8));
				writeFieldLength(out, fieldOffset);
			}
		}
		fieldsCount++;
		int fieldOffset = writeFieldHeader(out, "kind".hashCode());
		out.putInt(kind);
		writeFieldLength(out, fieldOffset);

		endFields(out, fieldsCount, countOffset, offset);
		finishFields(parserRaw, (byte) 0, parserOffset, offset);
		return offset + 1;
	}

	static final class MailCommandDef extends CommandDef<MailRequest, Void> {
		static final MailCommandDef SEND_MAIL = new MailCommandDef();

		private MailCommandDef() {
			super(MessageType.FRAGMENT, NodeRole.FRONTEND, null, false, MailRequest.class, Void.class);
		}
	}
}
