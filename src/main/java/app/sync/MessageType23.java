package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 23 as MessageParser reads it; it carries its type byte.
 */
public class MessageType23 extends Message {

	public MessageType23(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 23;
	}
}
