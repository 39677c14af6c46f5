package app.sync;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

class BinarySerializer implements MessageCodec {

	/**
	 * The max size of a message.
	 */
	private static int maxMessageSize = 15000000;

	/**
	 * Create a new instance of this class.
	 */
	public BinarySerializer() {
	}

	/**
	 * Deserialize the message from the given buffer.
	 * 
	 * @param <P>
	 *            the expected type of the message.
	 * @param buffer
	 *            the buffer to read the message from.
	 * @return the message, maybe null.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <P> P fromBuffer(ChannelBuffer buffer) {
		final int contentLength = buffer.readableBytes();
		// An empty buffer decodes to null, the counterpart of toBuffer(null).
		if (contentLength == 0)
			return null;
		// This is an absolute read, so the type short is only peeked and fromBytes still gets the
		// message from its first byte.
		final short i = buffer.getShort(buffer.readerIndex());
		final WireObject message = TypeRegistry.createInstance(i);
		final ByteBuffer input = buffer.toByteBuffer();
		message.fromBytes(input);
		// Skips exactly what fromBytes consumed. For example, with 100 readable bytes and 20 left
		// unread, 80 are skipped.
		buffer.skipBytes(contentLength - input.remaining());
		if (message instanceof ValueWrapper)
			return (P) ((ValueWrapper<?>) message).getValue();
		return (P) message;
	}

	/**
	 * Serializes the message object as packed data.
	 * 
	 * @param message
	 *            the message to be serialized.
	 * @return the packed data.
	 * @throws ErrorReplyException
	 *             if the message is too long.
	 */
	private ChannelBuffer encodeBuffer(WireObject message) throws ErrorReplyException {

		// retry with a doubled buffer until the message fits
		for (int i = (1 << 12); i < maxMessageSize * 2; i *= 2)
		{
			// Sizes run 4096, 8192 and so on, the last try capped at maxMessageSize, thirteen tries
			// in all. Each overflow re-serializes from scratch.
			try {
				final ByteBuffer buffer = ByteBuffer.allocate(Math.min(i, maxMessageSize));
				message.toBytes(buffer);
				buffer.flip();
				return ChannelBuffers.wrappedBuffer(buffer);
			} catch (BufferOverflowException e) {
			}
		}
		throw new ErrorReplyException(30, "Message too long, max is " + maxMessageSize);
	}

	/**
	 * Serialize the message into a buffer.
	 * 
	 * @param message
	 *            the message, may be null.
	 * @return the buffer containing the message.
	 * @throws ErrorReplyException
	 *             if an error occurs.
	 */
	@Override
	public ChannelBuffer toBuffer(Object message) throws ErrorReplyException {
		if (message == null)
			return ChannelBuffers.EMPTY_BUFFER;

		if (WrapperType.isSupported(message.getClass()))
			message = WrapperType.wrap(message);
		// This is checked only with assertions enabled. Otherwise a non-WireObject fails at the
		// cast with ClassCastException.
		assert message instanceof WireObject : message + " is not serializable";
		return encodeBuffer((WireObject) message);
	}

	/**
	 * Return the id from the serializer type.
	 * 
	 * @return 0.
	 */
	@Override
	public byte getTypeId() {
		return 0;
	}
}
