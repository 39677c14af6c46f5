package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts (groups) gathered for the tree of a sync, in the order they were added.
 */
public class TreeTarget {

	private final ChildKey syncKey;
	private final List<Container> items = new ArrayList<Container>();

	public TreeTarget(ChildKey syncKey) {
		this.syncKey = syncKey;
	}

	public void add(Container item) {
		items.add(item);
	}

	/** The key of the sync the tree is for. */
	public ChildKey getSyncKey() {
		return syncKey;
	}

	public List<Container> getItems() {
		return items;
	}
}
