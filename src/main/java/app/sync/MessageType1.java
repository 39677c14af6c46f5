package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 1 as MessageParser reads it; it carries its type byte.
 */
public class MessageType1 extends Message {

	public MessageType1(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 1;
	}
}
