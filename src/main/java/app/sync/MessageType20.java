package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 20 as MessageParser reads it; it carries its type byte.
 */
public class MessageType20 extends Message {

	public MessageType20(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 20;
	}
}
