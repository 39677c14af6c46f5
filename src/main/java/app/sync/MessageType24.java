package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 24 as MessageParser reads it; it carries its type byte.
 */
public class MessageType24 extends Message {

	public MessageType24(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 24;
	}
}
