package app.sync;

import java.util.Iterator;
import java.util.List;

/**
 * Hands out the entries of one folder listing in their order.
 */
class EntryEnumeration {

	private final Iterator<FileEntry> entries;

	EntryEnumeration(List<FileEntry> entries) {
		this.entries = entries.iterator();
	}

	public boolean hasMoreElements() {
		return entries.hasNext();
	}

	/** The next entry; NoSuchElementException when none is left. */
	public FileEntry nextEntry() {
		return entries.next();
	}
}
