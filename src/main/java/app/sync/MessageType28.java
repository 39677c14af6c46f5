package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 28 as MessageParser reads it; it carries its type byte.
 */
public class MessageType28 extends Message {

	public MessageType28(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 28;
	}
}
