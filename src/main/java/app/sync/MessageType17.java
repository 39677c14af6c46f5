package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 17 as MessageParser reads it; it carries its type byte.
 */
public class MessageType17 extends Message {

	public MessageType17(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 17;
	}
}
