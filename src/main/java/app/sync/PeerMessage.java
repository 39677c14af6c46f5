package app.sync;

import java.nio.ByteBuffer;

/**
 * Base for messages in the PEER group. Serialization is left to Message.
 */
public abstract class PeerMessage extends Message {

	/**
	 * Normal creation
	 */
	public PeerMessage() {
	}

	@Override
	public byte getGroup() {
		// Every subclass reports the PEER group. Only the type byte tells them apart.
		return MessageGroup.PEER;
	}

	/**
	 * read or receive creation
	 * @param buffer
	 */
	public PeerMessage(final ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
	}
}
