package app.sync;

import java.nio.ByteBuffer;

/**
 * Base of the request messages that name their hooks differently from MessageBase2: the reply
 * parser decodeBody, the error parser parseError or readException, the flag isSigned or
 * hasPayload, the routing kind getMessageKind or newMessageType. Each name hands on to the next
 * and ends in the MessageBase2 hook, so a subclass overrides whichever name it uses. A message of
 * this kind may itself be a reply part, which hands its content on through applyTo.
 */
public abstract class AbstractMessage extends MessageBase2 implements MessageHeader {

	public AbstractMessage() {
	}

	/**
	 * Reads the type byte; the subclass constructor reads its fields after it.
	 */
	public AbstractMessage(ByteBuffer buffer) {
		super(buffer);
	}

	/**
	 * The code of the message family.
	 */
	public abstract byte getTypeCode();

	/**
	 * The service type byte of a list message; the family code for the others.
	 */
	public byte getListType() {
		return getTypeCode();
	}

	@Override
	public MessageHeader parseHeader(ByteBuffer buffer) {
		return decodeBody(buffer);
	}

	public MessageHeader decodeBody(ByteBuffer buffer) {
		return createPayload(buffer);
	}

	@Override
	public IndexException parseItem(ByteBuffer buffer) {
		return parseError(buffer);
	}

	public IndexException parseError(ByteBuffer buffer) {
		return readException(buffer);
	}

	public IndexException readException(ByteBuffer buffer) {
		return parseResponse(buffer);
	}

	@Override
	public boolean hasMarkers() {
		return isSigned();
	}

	public boolean isSigned() {
		return hasPayload();
	}

	public boolean hasPayload() {
		return isFinal();
	}

	@Override
	public MessageType2 getKind() {
		return getMessageKind();
	}

	public MessageType2 getMessageKind() {
		return newMessageType();
	}

	public MessageType2 newMessageType() {
		return getMessageType();
	}

	/**
	 * Hands the content of this message, received as a reply, to the request waiting for it. A
	 * message that carries nothing for the request leaves it as it is.
	 */
	public void applyTo(Object target) {
	}
}
