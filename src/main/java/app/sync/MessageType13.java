package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 13 as MessageParser reads it; it carries its type byte.
 */
public class MessageType13 extends Message {

	public MessageType13(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 13;
	}
}
