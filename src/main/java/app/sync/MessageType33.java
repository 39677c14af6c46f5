package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 33 as MessageParser reads it; it carries its type byte.
 */
public class MessageType33 extends Message {

	public MessageType33(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 33;
	}
}
