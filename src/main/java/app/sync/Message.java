package app.sync;

import java.nio.ByteBuffer;

/**
 * Base of the messages exchanged with peers and devices: the type byte followed by the subclass's
 * fields. A message that is sent as a request decodes its reply through readBody (or readError for
 * an error reply); a message that is itself a reply hands its content to the waiting request
 * through applyTo, which hands on to apply.
 */
public abstract class Message extends Options implements MessageHeader {

	public Message() {
	}

	/**
	 * Reads the type byte; the subclass constructor reads its fields after it.
	 */
	public Message(ByteBuffer buffer) {
		super(buffer);
	}

	/**
	 * The message class: the bits 0x70 of the type byte, as PacketDispatcher sorts packets.
	 */
	public byte getGroup() {
		return (byte) (getType() & 0x70);
	}

	/**
	 * Hands the content of this reply to the request that waits for it.
	 */
	public void applyTo(Object target) {
		apply(target);
	}

	/**
	 * Hands the content to the receiver. A message that carries nothing for a receiver leaves it as
	 * it is.
	 */
	public void apply(Object receiver) {
	}

	/**
	 * Decodes the reply to this request.
	 * 
	 * @throws UnknownMessageException
	 *             if this message has no reply part.
	 */
	public MessageHeader readBody(ByteBuffer buffer) {
		throw new UnknownMessageException(getType());
	}

	/**
	 * Decodes an error reply. Subclasses peek at the error code to map their own codes; any other
	 * code is read as a generic error carrying its text.
	 */
	public IndexException readError(ByteBuffer buffer) {
		return new ErrorMessage2(buffer);
	}

	/**
	 * True if the reply comes as raw bytes rather than through readBody.
	 */
	public boolean hasRawBody() {
		return false;
	}

	/**
	 * The key the message is routed by; null for a message that is routed by its group alone.
	 */
	public MessageKey getKey() {
		return null;
	}
}
