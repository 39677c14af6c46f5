package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 37 as MessageParser reads it; it carries its type byte.
 */
public class MessageType37 extends Message {

	public MessageType37(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 37;
	}
}
