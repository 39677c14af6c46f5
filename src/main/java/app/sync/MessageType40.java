package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 40 as MessageParser reads it; it carries its type byte.
 */
public class MessageType40 extends Message {

	public MessageType40(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 40;
	}
}
