package app.sync;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Asks the server for the e-mail address that reaches the owner of an account, group or company,
 * named by its identifier; the address is not known to the client.
 * <p>
 * Invented wire details besides those of TaskServiceRequest: the type code 7812, the field tag
 * (the hash code of the field's name), the identifier as UTF-8 bytes and the reply, the address
 * as a string.
 */
class MailAddressRequest extends TaskServiceRequest<MailAddressRequest, String> {

	private final String identifier;

	MailAddressRequest(ClientConfig config, String identifier) {
		super(config);
		this.identifier = identifier;
	}

	@Override
	public short getType() {
		return 7812;
	}

	@Override
	protected CommandDefinition<MailAddressRequest, String> getCommand() {
		return MailAddressCommandDef.MAIL_ADDRESS;
	}

	/**
	 * Sends the request and waits for the server's answer.
	 *
	 * @throws InvalidSignatureException if the server did not accept the session's signature
	 * @throws IOException if the server refused the request, gave no address or could not be reached
	 */
	String lookup() throws InterruptedException, IOException, InvalidSignatureException {
		execute();
		try {
			String address = awaitReply();
			if (address == null) {
				throw new IOException("No mail address for " + identifier);
			}
			return address;
		} catch (ProtocolException2 e) {
			if (e.getCause() instanceof InvalidSignatureException) {
				throw (InvalidSignatureException) e.getCause();
			}
			throw new IOException(e);
		}
	}

	@Override
	public int writeFields(ByteBuffer out, ByteBuffer parserRaw) {
		int offset = super.writeFields(out, parserRaw);
		int countOffset = reserveCount(out);
		int parserOffset = reserveParserCount(parserRaw);
		byte fieldsCount = 0;

		fieldsCount++;
		int fieldOffset = writeFieldHeader(out, "identifier".hashCode());
		out.put(identifier.getBytes(StandardCharsets.UTF_8));
		writeFieldLength(out, fieldOffset);

		endFields(out, fieldsCount, countOffset, offset);
		finishFields(parserRaw, (byte) 0, parserOffset, offset);
		return offset + 1;
	}

	static final class MailAddressCommandDef extends CommandDef<MailAddressRequest, String> {
		static final MailAddressCommandDef MAIL_ADDRESS = new MailAddressCommandDef();

		private MailAddressCommandDef() {
			super(MessageType.FRAGMENT, NodeRole.FRONTEND, null, false, MailAddressRequest.class, String.class);
		}
	}
}
