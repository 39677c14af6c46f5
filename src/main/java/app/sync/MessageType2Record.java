package app.sync;

import java.nio.ByteBuffer;

/**
 * Record of type 2 as MessageParser reads it; it carries its type byte. (The name MessageType2
 * belongs to the routing kind of a request.)
 */
public class MessageType2Record extends Message {

	public MessageType2Record(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 2;
	}
}
