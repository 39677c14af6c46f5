package app.sync;

import java.nio.ByteBuffer;

/**
 * Peer packet (type -22) announcing that the exchange under the key is done; its handler is
 * acknowledged once.
 */
public class AnnounceMessage extends MessageBase {

	private final PeerKey key;

	public AnnounceMessage(final ByteBuffer buffer) {
		super(buffer);
		key = PeerKey.read(buffer);
	}

	@Override
	public byte getType() {
		return -22;
	}

	public ConnectionKey getKey() {
		return key;
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		key.toBytes(buffer);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tkey: " + key + "\n";
	}
}
