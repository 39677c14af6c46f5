package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 0 as MessageParser reads it; it carries its type byte.
 */
public class MessageType0 extends Message {

	public MessageType0(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 0;
	}
}
