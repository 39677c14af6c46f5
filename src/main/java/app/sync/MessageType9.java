package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 9 as MessageParser reads it; it carries its type byte.
 */
public class MessageType9 extends Message {

	public MessageType9(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 9;
	}
}
