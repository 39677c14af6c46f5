package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 3 as MessageParser reads it; it carries its type byte.
 */
public class MessageType3 extends Message {

	public MessageType3(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 3;
	}
}
