package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 25 as MessageParser reads it; it carries its type byte.
 */
public class MessageType25 extends Message {

	public MessageType25(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 25;
	}
}
