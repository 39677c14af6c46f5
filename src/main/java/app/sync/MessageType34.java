package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 34 as MessageParser reads it; it carries its type byte.
 */
public class MessageType34 extends Message {

	public MessageType34(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 34;
	}
}
