package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 30 as MessageParser reads it; it carries its type byte.
 */
public class MessageType30 extends Message {

	public MessageType30(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 30;
	}
}
