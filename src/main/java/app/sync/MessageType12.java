package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 12 as MessageParser reads it; it carries its type byte.
 */
public class MessageType12 extends Message {

	public MessageType12(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 12;
	}
}
