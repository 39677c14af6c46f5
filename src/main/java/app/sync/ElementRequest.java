package app.sync;

import java.nio.ByteBuffer;

/**
 * Asks the server for an element of an account by its key (GetElement), or has the server store a
 * new state of an element (StoreElement): a changed element, a new one in its folder, or one moved
 * to another folder, which the server files under the parent the element names. Either way the
 * answer is the element as the server holds it, an ElementReply.
 * <p>
 * Invented wire details besides those of TaskServiceRequest: the type code 7795, the field tags
 * (the hash codes of the field names) and the command names.
 */
class ElementRequest extends TaskServiceRequest<ElementRequest, ElementReply> {

	static final short TYPE = 7795;

	private static final int TAG_KEY = "key".hashCode();
	private static final int TAG_ELEMENT = "element".hashCode();

	private ElementKey key;
	/** The state to store; null when the element is asked for. */
	private ElementReply element;

	/** For reading, on the server's side. */
	ElementRequest() {
		super(null);
	}

	/** Asks for the element with the key. */
	ElementRequest(ClientConfig config, ElementKey key) {
		super(config);
		this.key = key;
	}

	/** Stores the element's state. */
	ElementRequest(ClientConfig config, Result element) {
		super(config);
		this.key = element.getKey();
		this.element = new ElementReply(element);
	}

	public ElementKey getKey() {
		return key;
	}

	/** The state to store; null for a request that asks for the element. */
	public ElementReply getElement() {
		return element;
	}

	@Override
	public short getType() {
		return TYPE;
	}

	@Override
	protected CommandDefinition<ElementRequest, ElementReply> getCommand() {
		return element == null ? GetElementCommandDef.INSTANCE : StoreElementCommandDef.INSTANCE;
	}

	/**
	 * Sends the request and waits for the element the server answers.
	 *
	 * @throws ItemException if the server refused the request or could not be reached, or the wait
	 *         was interrupted
	 */
	public Result getResult() throws ItemException {
		execute();
		try {
			return awaitReply().toResult();
		} catch (ProtocolException2 e) {
			throw new ItemException(e, (element == null ? "Loading " : "Storing ") + key + " failed");
		} catch (ProtocolException3 e) {
			throw new ItemException(e, "The server answered " + key + " with an unknown element");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ItemException(e, "The request for " + key + " was interrupted");
		}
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
			} else if (tag == TAG_ELEMENT) {
				element = new ElementReply();
				element.fromBytes(in);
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
		byte fieldsCount = 1;
		int fieldOffset = writeFieldHeader(out, TAG_KEY);
		key.toBytes(out);
		writeFieldLength(out, fieldOffset);
		if (element != null) {
			fieldsCount++;
			fieldOffset = writeFieldHeader(out, TAG_ELEMENT);
			element.toBytes(out);
			writeFieldLength(out, fieldOffset);
		}
		endFields(out, fieldsCount, countOffset, offset);
		finishFields(parserRaw, (byte) 0, parserOffset, offset);
		return offset + 1;
	}

	static final class GetElementCommandDef extends CommandDef<ElementRequest, ElementReply> {
		static final GetElementCommandDef INSTANCE = new GetElementCommandDef();

		private GetElementCommandDef() {
			super(MessageType.FRAGMENT, NodeRole.FRONTEND, null, true, ElementRequest.class, ElementReply.class);
		}
	}

	static final class StoreElementCommandDef extends CommandDef<ElementRequest, ElementReply> {
		static final StoreElementCommandDef INSTANCE = new StoreElementCommandDef();

		private StoreElementCommandDef() {
			super(MessageType.FRAGMENT, NodeRole.FRONTEND, null, false, ElementRequest.class, ElementReply.class);
		}
	}
}
