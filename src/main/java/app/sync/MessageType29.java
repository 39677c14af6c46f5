package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 29 as MessageParser reads it; it carries its type byte.
 */
public class MessageType29 extends Message {

	public MessageType29(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 29;
	}
}
