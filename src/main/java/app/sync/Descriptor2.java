package app.sync;

import java.nio.ByteBuffer;

/**
 * Describes where a peer message came from or goes to; decoded from a packet's header.
 */
public abstract class Descriptor2 {

	/** Writes the descriptor as it appears in a packet header. */
	public abstract void toBytes(ByteBuffer buffer);
}
