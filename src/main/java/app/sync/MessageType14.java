package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 14 as MessageParser reads it; it carries its type byte.
 */
public class MessageType14 extends Message {

	public MessageType14(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 14;
	}
}
