package app.sync;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps what the user has seen of the browsed items while the program runs: for each data source
 * (the element a linked item is read from), the state of its views.
 */
public class StateManager {

	private final Map<ChildKey, StateTracker.State> store = new HashMap<ChildKey, StateTracker.State>();

	/** The states by data source; lock on the map to use it. */
	public Map<ChildKey, StateTracker.State> getStore() {
		return store;
	}
}
