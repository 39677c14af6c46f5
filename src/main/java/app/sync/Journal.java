package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A folder's changes to its children since its listings were last consolidated, at most one per
 * child, in the order they were made. A later change to a child replaces its earlier one.
 */
public class Journal extends Message2 {

	static final short TYPE = 6201;

	private static final int TAG_ENTRIES = "entries".hashCode();

	private final List<JournalEntry> entries = new ArrayList<JournalEntry>();

	@Override
	public short getType() {
		return TYPE;
	}

	public int size() {
		return entries.size();
	}

	public void add(final ChildKey key, final long name) {
		put(new JournalEntry(key, name, false, false, Result.currentStamp()));
	}

	public void remove(final ChildKey key, final long name) {
		put(new JournalEntry(key, name, false, true, Result.currentStamp()));
	}

	public void markDeleted(final ChildKey key, final long name) {
		put(new JournalEntry(key, name, true, false, Result.currentStamp()));
	}

	private void put(final JournalEntry entry) {
		entries.remove(entry);
		entries.add(entry);
	}

	/** The entries whose child is of one of the types; all entries for null. */
	public List<JournalEntry> entriesOfTypes(final byte[] types) {
		final List<JournalEntry> result = new ArrayList<JournalEntry>();
		for (final JournalEntry entry : entries) {
			if (types == null || entry.matches(types)) {
				result.add(entry);
			}
		}
		return result;
	}

	public List<JournalEntry> entriesNamed(final long name) {
		final List<JournalEntry> result = new ArrayList<JournalEntry>();
		for (final JournalEntry entry : entries) {
			if (entry.getName() == name) {
				result.add(entry);
			}
		}
		return result;
	}

	/** Drops the changes made up to the stamp: the listings consolidated then hold them. */
	public void consolidate(final int stamp) {
		final Iterator<JournalEntry> it = entries.iterator();
		while (it.hasNext()) {
			if (it.next().getStamp() <= stamp) {
				it.remove();
			}
		}
	}

	/**
	 * Takes in the changes of another journal of the same folder. Own changes up to sinceStamp are
	 * already in the listings and go; for a child both journals hold, the later change stays.
	 */
	public void mergeFrom(final int sinceStamp, final Journal other) {
		consolidate(sinceStamp);
		for (final JournalEntry entry : other.entries) {
			final int index = entries.indexOf(entry);
			if (index < 0) {
				entries.add(entry);
			} else if (entries.get(index).getStamp() < entry.getStamp()) {
				entries.remove(index);
				entries.add(entry);
			}
		}
	}

	public Journal copy() {
		final Journal copy = new Journal();
		copy.entries.addAll(entries);
		return copy;
	}

	/**
	 * Drops entries that name the folder itself as its own child, as a stored journal may hold.
	 * Returns the change to the folder's counts: minus the live children dropped.
	 */
	public int reconcile(final ElementKey folder) {
		final ChildKey own = folder.toChildKey();
		int adjustment = 0;
		final Iterator<JournalEntry> it = entries.iterator();
		while (it.hasNext()) {
			final JournalEntry entry = it.next();
			if (entry.getKey().equals(own)) {
				it.remove();
				if (!entry.isRemoval()) {
					adjustment--;
				}
			}
		}
		return adjustment;
	}

	@Override
	public int readFields(final ByteBuffer buffer) {
		final int level = super.readFields(buffer);
		final int fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			final int length = IntCodec.readTagLength(buffer);
			final int tag = buffer.getInt();
			final int start = buffer.position();
			if (tag == TAG_ENTRIES) {
				entries.clear();
				final int count = IntCodec.readCount(buffer);
				for (int n = 0; n < count; n++) {
					entries.add(JournalEntry.readEntry(buffer));
				}
			} else {
				readUnknownField(buffer, length, tag, level);
			}
			endFieldRead(buffer, start, length, tag);
		}
		return level + 1;
	}

	@Override
	public int writeFields(final ByteBuffer buffer) {
		final int level = super.writeFields(buffer);
		final int countPosition = beginFields(buffer);
		final int start = beginField(buffer, TAG_ENTRIES);
		IntCodec.writeCount(entries.size(), buffer);
		for (final JournalEntry entry : entries) {
			entry.write(buffer);
		}
		endField(buffer, start);
		endFields(buffer, (byte) 1, countPosition, level);
		return level + 1;
	}

	@Override
	public String toString() {
		return entries.toString();
	}
}
