package app.sync;

import java.nio.ByteBuffer;

/**
 * Base of the request messages that carry their fields behind presence bytes. On the wire a
 * message is its type byte followed by the subclass's fields.
 * <p>
 * Each hook below comes under several names, and a subclass overrides whichever name it uses:
 * the reply parser (parseHeader, createPayload, createBody), the error parser (parseItem,
 * parseResponse, readSubtype), the routing kind (getKind, getMessageType, getCategory) and the
 * message flag (isBatch, hasMarkers, isFinal). Each name hands on to the next one.
 */
public abstract class MessageBase2 implements MessageHeader {

	public MessageBase2() {
	}

	/**
	 * Reads the type byte; the subclass constructor reads its fields after it.
	 */
	public MessageBase2(ByteBuffer buffer) {
		byte type = buffer.get();
		assert type == getType() : type + " read for " + getClass().getSimpleName();
	}

	/** The message's type byte. */
	public abstract byte getType();

	public void toBytes(ByteBuffer buffer) {
		buffer.put(getType());
	}

	/**
	 * Decodes the reply part that follows this message.
	 */
	public MessageHeader parseHeader(ByteBuffer buffer) {
		return createPayload(buffer);
	}

	public MessageHeader createPayload(ByteBuffer buffer) {
		return createBody(buffer);
	}

	/**
	 * @throws UnknownMessageException
	 *             if this message has no reply part.
	 */
	public MessageBody createBody(ByteBuffer buffer) {
		throw new UnknownMessageException(getType());
	}

	/**
	 * Decodes an error reply. The error code is peeked by the subclasses that map codes to their
	 * own exceptions; any other code is read as a generic error carrying its text.
	 */
	public IndexException parseItem(ByteBuffer buffer) {
		return parseResponse(buffer);
	}

	public IndexException parseResponse(ByteBuffer buffer) {
		return readSubtype(buffer);
	}

	public IndexException readSubtype(ByteBuffer buffer) {
		return new ErrorMessage2(buffer);
	}

	/**
	 * How the message is routed; {@link MessageType2#DEFAULT} unless a subclass says otherwise.
	 */
	public MessageType2 getKind() {
		return getMessageType();
	}

	public MessageType2 getMessageType() {
		return getCategory();
	}

	public MessageType2 getCategory() {
		return MessageType2.DEFAULT;
	}

	/**
	 * The message's flag; false unless a subclass says otherwise.
	 */
	public boolean isBatch() {
		return hasMarkers();
	}

	public boolean hasMarkers() {
		return isFinal();
	}

	public boolean isFinal() {
		return false;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (type " + getType() + ")\n";
	}
}
