package app.sync;

import java.nio.ByteBuffer;

/**
 * Describes where a peer message came from or goes to; decoded from a packet's header. It is the
 * peer the message is exchanged with.
 */
public abstract class Descriptor2 implements Peer {

	/** Writes the descriptor as it appears in a packet header. */
	public abstract void toBytes(ByteBuffer buffer);

	/** The same peer is described by equal descriptors. */
	@Override
	public boolean matches(Peer other) {
		return equals(other);
	}
}
