package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A stored listing of part of a folder's children, as a dir node's child records name them.
 */
public class ChildListing extends Result implements KeyHolder {

	private static final int TAG_ENTRIES = "entries".hashCode();

	private List<ChildEntry> entries = new ArrayList<ChildEntry>();

	public ChildListing() {
	}

	@Override
	public short getType() {
		return 24;
	}

	/** The children of the given types, deleted ones only with addDeletedItems. */
	public List<ChildEntry> getEntries(final byte[] requestedTypes, final boolean addDeletedItems) {
		final List<ChildEntry> result = new ArrayList<ChildEntry>();
		for (final ChildEntry entry : entries) {
			if (entry.matches(requestedTypes) && (addDeletedItems || !entry.isDeleted())) {
				result.add(entry);
			}
		}
		return result;
	}

	public List<ChildEntry> getEntriesNamed(final long name) {
		final List<ChildEntry> result = new ArrayList<ChildEntry>();
		for (final ChildEntry entry : entries) {
			if (entry.getName() == name) {
				result.add(entry);
			}
		}
		return result;
	}

	@Override
	public List<ChildEntry> getChildRefs(final EntryFilter filter, final boolean addDeleted) {
		final List<ChildEntry> result = new ArrayList<ChildEntry>();
		for (final ChildEntry entry : entries) {
			if (filter.accepts(entry) && (addDeleted || !entry.isDeleted())) {
				result.add(entry);
			}
		}
		return result;
	}

	@Override
	public Snapshot createSnapshot() {
		final ChildListing copy = (ChildListing) super.createSnapshot();
		copy.entries = new ArrayList<ChildEntry>(entries);
		return copy;
	}

	@Override
	public int readFields(final ByteBuffer buffer) {
		final int level = super.readFields(buffer);
		final int fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; i++) {
			final int length = IntCodec.readLength(buffer);
			final int tag = buffer.getInt();
			final int start = buffer.position();
			if (tag == TAG_ENTRIES) {
				final int count = IntCodec.readCount(buffer);
				final List<ChildEntry> read = new ArrayList<ChildEntry>(Math.min(count, buffer.remaining()));
				for (int n = 0; n < count; n++) {
					read.add(ChildEntry.readChild(buffer));
				}
				entries = read;
			} else {
				skipField(buffer, length, tag, level);
			}
			endFieldRead(buffer, start, length, tag);
		}
		return level + 1;
	}

	/** The entries go to the secure buffer. */
	@Override
	public int writeFields(final ByteBuffer buffer, final ByteBuffer secure) {
		final int level = super.writeFields(buffer, secure);
		final int plainCountPosition = reserveHeaderCount(buffer);
		final int secureCountPosition = reserveBodyCount(secure);
		final int start = beginField(secure, TAG_ENTRIES);
		IntCodec.writeCount(entries.size(), secure);
		for (final ChildEntry entry : entries) {
			entry.write(secure);
		}
		endField(secure, start);
		writeHeaderCount(buffer, (byte) 0, plainCountPosition, level);
		writeBodyCount(secure, (byte) 1, secureCountPosition, level);
		return level + 1;
	}
}
