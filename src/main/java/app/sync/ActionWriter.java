package app.sync;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the actions that produced notifications and writes them to the item store at once.
 */
public class ActionWriter {

	private final ItemStore store;
	private final ChildrenSource source;
	private final List<ResultBatch> actions = new ArrayList<ResultBatch>();

	public ActionWriter(ItemStore store, ChildrenSource source) {
		this.store = store;
		this.source = source;
	}

	public void add(ResultBatch action) {
		actions.add(action);
	}

	/** Writes the gathered actions, if any, and starts over. */
	public void refresh() {
		if (actions.isEmpty()) {
			return;
		}
		store.storeActions(new ArrayList<ResultBatch>(actions), source);
		actions.clear();
	}
}
