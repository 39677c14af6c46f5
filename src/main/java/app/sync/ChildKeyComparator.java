package app.sync;

import java.util.Comparator;

/**
 * Orders a folder's child records by the first name each covers, and finds the record for a name
 * (a Long) among them.
 */
class ChildKeyComparator implements Comparator<Object> {

	private final DirNode folder;

	ChildKeyComparator(final DirNode folder) {
		this.folder = folder;
	}

	@Override
	public int compare(final Object a, final Object b) {
		return Long.compare(nameOf(a), nameOf(b));
	}

	private long nameOf(final Object o) {
		if (o instanceof ChildRecord) {
			return ((ChildRecord) o).getFirstName();
		}
		if (o instanceof Long) {
			return (Long) o;
		}
		throw new ClassCastException("Not a child record or name of " + folder + ": " + o);
	}
}
