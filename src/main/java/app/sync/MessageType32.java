package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 32 as MessageParser reads it; it carries its type byte.
 */
public class MessageType32 extends Message {

	public MessageType32(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 32;
	}
}
