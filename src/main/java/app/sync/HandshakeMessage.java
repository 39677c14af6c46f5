package app.sync;

import java.nio.ByteBuffer;

/**
 * Peer packet (type -50) answering an exchange: the key it is for, then whether the peer
 * acknowledged it (a byte, 0: not acknowledged).
 */
public class HandshakeMessage extends MessageBase {

	private final PeerKey key;
	private final boolean acknowledged;

	public HandshakeMessage(final ByteBuffer buffer) {
		super(buffer);
		key = PeerKey.read(buffer);
		acknowledged = buffer.get() != 0;
	}

	@Override
	public byte getType() {
		return -50;
	}

	public ConnectionKey getKey() {
		return key;
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		key.toBytes(buffer);
		buffer.put((byte) (acknowledged ? 1 : 0));
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tkey: " + key + "\n\t\tacknowledged: " + acknowledged + "\n";
	}
}
