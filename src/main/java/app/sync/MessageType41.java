package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 41 as MessageParser reads it; it carries its type byte.
 */
public class MessageType41 extends Message {

	public MessageType41(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 41;
	}
}
