package app.sync;

import java.nio.ByteBuffer;

/**
 * A stored record that carries a byte of flags and is about an entity for a subject; the
 * subclass reads and writes the flags with its own fields.
 */
public abstract class FlaggedRecord {

	protected byte flags;

	protected FlaggedRecord(byte flags) {
		this.flags = flags;
	}

	/** For reading from b: the subclass reads the flags where its version puts them. */
	protected FlaggedRecord(ByteBuffer b) {
	}

	/** What the record is about. */
	public abstract Entity getEntity();

	/** Whom the record is for. */
	public abstract ChildKey getSubject();
}
