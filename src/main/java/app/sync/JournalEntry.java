package app.sync;

/**
 * A change to a folder's children not yet folded into its listings: an insert, a deletion mark,
 * or the removal of the child. The stamp tells when it was made, so that a consolidation at a
 * later stamp can drop it.
 */
public class JournalEntry extends ChildEntry {

	private final boolean removal;
	private final int stamp;

	JournalEntry(final ChildKey key, final long name, final boolean deleted, final boolean removal,
			final int stamp) {
		super(key, name, deleted);
		this.removal = removal;
		this.stamp = stamp;
	}

	/** The child as this change leaves it. */
	public ChildEntry getEntry() {
		return this;
	}

	/** True when the change takes the child out of the folder. */
	public boolean isRemoval() {
		return removal;
	}

	@Override
	public boolean isHidden() {
		return removal;
	}

	int getStamp() {
		return stamp;
	}

	@Override
	void write(final java.nio.ByteBuffer buffer) {
		super.write(buffer);
		IntCodec.writeBoolean(removal, buffer);
		IntCodec.writeInt(stamp, buffer);
	}

	static JournalEntry readEntry(final java.nio.ByteBuffer buffer) {
		final ChildEntry entry = ChildEntry.readChild(buffer);
		final boolean removal = IntCodec.readBoolean(buffer);
		return new JournalEntry(entry.getKey(), entry.getName(), entry.isDeleted(), removal,
				IntCodec.readInt(buffer));
	}

	@Override
	public String toString() {
		return (removal ? "-" : "+") + super.toString() + " #" + stamp;
	}
}
