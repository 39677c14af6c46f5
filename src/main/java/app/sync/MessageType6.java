package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 6 as MessageParser reads it; it carries its type byte.
 */
public class MessageType6 extends Message {

	public MessageType6(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 6;
	}
}
