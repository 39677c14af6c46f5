package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 31 as MessageParser reads it; it carries its type byte.
 */
public class MessageType31 extends Message {

	public MessageType31(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 31;
	}
}
