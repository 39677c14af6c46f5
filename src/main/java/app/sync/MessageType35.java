package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 35 as MessageParser reads it; it carries its type byte.
 */
public class MessageType35 extends Message {

	public MessageType35(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 35;
	}
}
