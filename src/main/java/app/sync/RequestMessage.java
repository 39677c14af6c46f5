package app.sync;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * A request received from or sent to a peer. One read from a system packet keeps the header byte
 * as its type and the address it came from; subclasses name their own type and add their fields.
 */
public class RequestMessage extends Message {

	private InetSocketAddress source;

	public RequestMessage() {
	}

	/**
	 * Reads the type byte; a subclass constructor reads its fields after it.
	 */
	public RequestMessage(ByteBuffer buffer) {
		super(buffer);
	}

	public void setSource(InetSocketAddress source) {
		this.source = source;
	}

	/** The address the request came from; null for a request built here. */
	public InetSocketAddress getSource() {
		return source;
	}

	/**
	 * True if the request must be signed before it is sent.
	 */
	public boolean requiresSignature() {
		return false;
	}

	/**
	 * How the request is routed; {@link MessageType2#DEFAULT} unless a subclass says otherwise.
	 */
	public MessageType2 getMessageKind() {
		return MessageType2.DEFAULT;
	}
}
