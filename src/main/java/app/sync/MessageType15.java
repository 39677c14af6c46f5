package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 15 as MessageParser reads it; it carries its type byte.
 */
public class MessageType15 extends Message {

	public MessageType15(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 15;
	}
}
