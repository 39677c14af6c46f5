package app.sync;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A request of the user to the service, named by what it asks (such as "unblock"): who sends it,
 * whom and which element it concerns (each optional), the token of the user's confirmation, a
 * text, and the root it is made in. The service answers with a status text.
 * <p>
 * Invented wire details besides those of TaskServiceRequest: the type code 7821, the command
 * named by the request's name, the field tags (the hash codes of the field names), texts as UTF-8
 * bytes, and a text as the reply.
 */
class DispatchRequest extends TaskServiceRequest<DispatchRequest, String> {

	private final String name;
	private final ChildKey[] keys;
	private final String token;
	private final String text;

	DispatchRequest(ClientConfig config, String name, ChildKey sender, ChildKey recipient, ChildKey element,
			String token, String text, ChildKey root) {
		super(config);
		this.name = name;
		this.keys = new ChildKey[] { sender, recipient, element, root };
		this.token = token;
		this.text = text;
	}

	@Override
	public short getType() {
		return 7821;
	}

	@Override
	protected CommandDefinition<DispatchRequest, String> getCommand() {
		return new DispatchCommandDef(name);
	}

	/**
	 * Sends the request and waits for the service's status text.
	 *
	 * @throws ProtocolException2 if the service refused the request or could not be reached
	 */
	String send() throws InterruptedException, ProtocolException2 {
		execute();
		return awaitReply();
	}

	@Override
	public int writeFields(ByteBuffer out, ByteBuffer parserRaw) {
		int offset = super.writeFields(out, parserRaw);
		int countOffset = reserveCount(out);
		int parserOffset = reserveParserCount(parserRaw);
		byte fieldsCount = 0;
		String[] keyNames = { "sender", "recipient", "element", "root" };
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] != null) {
				fieldsCount++;
				int fieldOffset = writeFieldHeader(out, keyNames[i].hashCode());
				keys[i].toBytes(out);
				writeFieldLength(out, fieldOffset);
			}
		}
		String[] textNames = { "token", "text" };
		String[] texts = { token, text };
		for (int i = 0; i < texts.length; i++) {
			if (texts[i] != null) {
				fieldsCount++;
				int fieldOffset = writeFieldHeader(out, textNames[i].hashCode());
				out.put(texts[i].getBytes(StandardCharsets.UTF_8));
				writeFieldLength(out, fieldOffset);
			}
		}
		endFields(out, fieldsCount, countOffset, offset);
		finishFields(parserRaw, (byte) 0, parserOffset, offset);
		return offset + 1;
	}

	/** The command of a request, named by what the request asks. */
	static final class DispatchCommandDef extends CommandDef<DispatchRequest, String> {
		private final String name;

		DispatchCommandDef(String name) {
			super(MessageType.FRAGMENT, NodeRole.FRONTEND, null, false, DispatchRequest.class, String.class);
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}
	}
}
