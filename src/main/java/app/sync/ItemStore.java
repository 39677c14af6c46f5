package app.sync;

import java.util.List;

/**
 * Keeps the items a sync knows of.
 */
public interface ItemStore {

	/** Records the actions found in the subscribed streams; their items load through source. */
	void storeActions(List<ResultBatch> actions, ChildrenSource source);
}
