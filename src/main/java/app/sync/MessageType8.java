package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 8 as MessageParser reads it; it carries its type byte.
 */
public class MessageType8 extends Message {

	public MessageType8(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 8;
	}
}
