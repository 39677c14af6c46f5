package app.sync;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * Turns wire messages into bytes and back, in their toBytes form; an empty value is no message.
 */
public class Serializer {

	private static final int INITIAL_SIZE = 4096;

	public byte[] serialize(Message2 message) {
		for (int size = INITIAL_SIZE;; size *= 2) {
			ByteBuffer buffer = ByteBuffer.allocate(size);
			try {
				message.toBytes(buffer);
			} catch (BufferOverflowException e) {
				continue;
			}
			buffer.flip();
			return Bytes.toArray(buffer);
		}
	}

	/** The message in bytes; null for null or no bytes. */
	public Object deserialize(byte[] bytes) {
		if (bytes == null || bytes.length == 0)
			return null;
		return Message2.readMessage(ByteBuffer.wrap(bytes));
	}
}
