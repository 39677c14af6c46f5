/*
 * Abstract message base that reports MessageCodes.BASE as its type code and leaves construction
 * and serialization to AbstractMessage.
 */
package app.sync;

import java.nio.ByteBuffer;

/** Base message type. */
public abstract class BaseMessage extends AbstractMessage {
	public BaseMessage() {
	}

	@Override
	public byte getTypeCode() {
		return MessageCodes.BASE;
	}

	public BaseMessage(ByteBuffer buf) {
		super(buf);
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
	}
}
