package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 38 as MessageParser reads it; it carries its type byte.
 */
public class MessageType38 extends Message {

	public MessageType38(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 38;
	}
}
