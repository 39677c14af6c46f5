package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 16 as MessageParser reads it; it carries its type byte.
 */
public class MessageType16 extends Message {

	public MessageType16(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 16;
	}
}
