package app.sync;

import java.nio.ByteBuffer;

/**
 * A key under which a handler waits for one exchange with a peer; an int on the wire. Keys of
 * equal number are equal, whatever kind of key they were read as.
 */
public class PeerKey implements ConnectionKey {

	private final int id;

	public PeerKey(final int id) {
		this.id = id;
	}

	public static PeerKey read(final ByteBuffer buffer) {
		return new PeerKey(buffer.getInt());
	}

	public void toBytes(final ByteBuffer buffer) {
		buffer.putInt(id);
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof PeerKey && ((PeerKey) obj).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + id;
	}
}
