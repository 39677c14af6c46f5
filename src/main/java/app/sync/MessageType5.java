package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 5 as MessageParser reads it; it carries its type byte.
 */
public class MessageType5 extends Message {

	public MessageType5(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 5;
	}
}
