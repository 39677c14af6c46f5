package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 39 as MessageParser reads it; it carries its type byte.
 */
public class MessageType39 extends Message {

	public MessageType39(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 39;
	}
}
