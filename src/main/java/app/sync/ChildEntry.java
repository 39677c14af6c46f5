package app.sync;

/**
 * A child as a folder listing names it: the child's key, its name (the index the folder files it
 * under) and whether it is marked deleted. It is equal to the plain key of the child.
 */
public class ChildEntry extends ChildKey implements ChildRef {

	private final long name;
	private final boolean deleted;

	public ChildEntry(final ChildKey key, final long name, final boolean deleted) {
		super(key.getElementType(), key.getServerId(), key.getId());
		this.name = name;
		this.deleted = deleted;
	}

	/** The child's key alone. */
	@Override
	public ChildKey getKey() {
		return new ChildKey(getElementType(), getServerId(), getId());
	}

	public long getName() {
		return name;
	}

	/** Same as the name: the index the child is filed under. */
	@Override
	public long getIndex() {
		return name;
	}

	@Override
	public boolean isDeleted() {
		return deleted;
	}

	/** A listed child is never hidden; a journal entry that removes its child is. */
	public boolean isHidden() {
		return false;
	}

	/** The entry that describes the child itself. */
	public ChildEntry getTarget() {
		return this;
	}

	void write(final java.nio.ByteBuffer buffer) {
		toBytes(buffer);
		IntCodec.writeLong(name, buffer);
		IntCodec.writeBoolean(deleted, buffer);
	}

	static ChildEntry readChild(final java.nio.ByteBuffer buffer) {
		final ChildKey key = ChildKey.read(buffer);
		final long name = IntCodec.readLong(buffer);
		return new ChildEntry(key, name, IntCodec.readBoolean(buffer));
	}

	@Override
	public String toString() {
		return super.toString() + "@" + name + (deleted ? " (deleted)" : "");
	}
}
