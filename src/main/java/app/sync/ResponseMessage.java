package app.sync;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * A lookup reply received from a peer: the header byte as its type, and the address it came from.
 */
public class ResponseMessage extends Message {

	private InetSocketAddress sender;

	/**
	 * Reads the header byte as the type.
	 */
	public ResponseMessage(ByteBuffer buffer) {
		super(buffer);
	}

	public void setSender(InetSocketAddress sender) {
		this.sender = sender;
	}

	public InetSocketAddress getSender() {
		return sender;
	}
}
