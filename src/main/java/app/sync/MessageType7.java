package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 7 as MessageParser reads it; it carries its type byte.
 */
public class MessageType7 extends Message {

	public MessageType7(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 7;
	}
}
