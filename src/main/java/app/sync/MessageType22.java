package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 22 as MessageParser reads it; it carries its type byte.
 */
public class MessageType22 extends Message {

	public MessageType22(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 22;
	}
}
