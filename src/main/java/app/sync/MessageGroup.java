package app.sync;

/**
 * Message classes, as the bits 0x70 of a packet's header byte give them (see PacketDispatcher).
 */
public final class MessageGroup {

	/** Class 0x00: user messages, handed to the peer's message handler. */
	public static final byte PEER = 0x00;

	private MessageGroup() {
	}
}
