package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 10 as MessageParser reads it; it carries its type byte.
 */
public class MessageType10 extends Message {

	public MessageType10(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 10;
	}
}
