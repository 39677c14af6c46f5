package app.sync;

import java.nio.ByteBuffer;

/**
 * Raw reply body of a ConfirmationMessage: the confirmation bytes, all that follow the message.
 */
public class AckBody implements MessageHeader {

	private final byte[] data;

	public AckBody(byte[] data) {
		this.data = data;
	}

	/**
	 * Takes the rest of the buffer.
	 */
	public AckBody(ByteBuffer buffer) {
		data = new byte[buffer.remaining()];
		buffer.get(data);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		buffer.put(data);
	}
}
