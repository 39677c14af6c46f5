package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 11 as MessageParser reads it; it carries its type byte.
 */
public class MessageType11 extends Message {

	public MessageType11(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 11;
	}
}
