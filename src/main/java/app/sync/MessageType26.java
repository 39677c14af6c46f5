package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 26 as MessageParser reads it; it carries its type byte.
 */
public class MessageType26 extends Message {

	public MessageType26(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 26;
	}
}
