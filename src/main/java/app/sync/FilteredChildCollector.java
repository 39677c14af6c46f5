package app.sync;

import java.util.List;

/**
 * Adds the keys of the children the request accepts to a list; every key without a request.
 */
class FilteredChildCollector implements ChildEntryConsumer {

	private final DirNode folder;
	private final Request request;
	private final List<ChildKey> keys;

	FilteredChildCollector(final DirNode folder, final Request request, final List<ChildKey> keys) {
		this.folder = folder;
		this.request = request;
		this.keys = keys;
	}

	@Override
	public void accept(final ChildEntry entry) {
		final ChildKey key = entry.getKey();
		if (request == null || request.accepts(key)) {
			keys.add(key);
		}
	}

	@Override
	public String toString() {
		return "FilteredChildCollector of " + folder;
	}
}
