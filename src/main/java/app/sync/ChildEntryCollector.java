package app.sync;

import java.util.List;

/**
 * Adds every child visited to a list.
 */
class ChildEntryCollector implements ChildEntryConsumer {

	private final DirNode folder;
	private final List<ChildEntry> entries;

	ChildEntryCollector(final DirNode folder, final List<ChildEntry> entries) {
		this.folder = folder;
		this.entries = entries;
	}

	@Override
	public void accept(final ChildEntry entry) {
		entries.add(entry);
	}

	@Override
	public String toString() {
		return "ChildEntryCollector of " + folder;
	}
}
