package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 27 as MessageParser reads it; it carries its type byte.
 */
public class MessageType27 extends Message {

	public MessageType27(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 27;
	}
}
