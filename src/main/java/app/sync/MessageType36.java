package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 36 as MessageParser reads it; it carries its type byte.
 */
public class MessageType36 extends Message {

	public MessageType36(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 36;
	}
}
