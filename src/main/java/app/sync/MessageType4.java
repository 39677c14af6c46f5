package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 4 as MessageParser reads it; it carries its type byte.
 */
public class MessageType4 extends Message {

	public MessageType4(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 4;
	}
}
