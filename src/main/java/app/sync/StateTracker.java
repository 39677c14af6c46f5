package app.sync;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tracks the notifications pending on one data source and the nodes the user has opened from it.
 * Items without a data source (a null key) are not tracked.
 */
public class StateTracker {

	/** The state kept for one data source. */
	static class State {
		final List<Notification> pending = new ArrayList<Notification>();
		final Set<TypedElement> visited = new HashSet<TypedElement>();
	}

	private final Map<ChildKey, State> store;
	private final ChildKey key;

	public StateTracker(Map<ChildKey, State> store, ChildKey key) {
		this.store = store;
		this.key = key;
	}

	public boolean isTracking() {
		return key != null;
	}

	private State state() {
		synchronized (store) {
			State state = store.get(key);
			if (state == null) {
				state = new State();
				store.put(key, state);
			}
			return state;
		}
	}

	/** The user opened the node: what was pending on the source is seen. */
	public void markVisited(TreeNode node) {
		if (!isTracking()) {
			return;
		}
		State state = state();
		synchronized (store) {
			state.visited.add(node.getKey());
			state.pending.clear();
		}
	}

	public boolean hasNotifications() {
		if (!isTracking()) {
			return false;
		}
		State state = state();
		synchronized (store) {
			return !state.pending.isEmpty();
		}
	}

	/**
	 * Adds the notification (if any) to the pending ones, unless the item is selected: a selected
	 * item's notifications count as seen and are dropped. True when the pending notifications
	 * changed, or always when forced.
	 */
	public boolean consume(Notification n, boolean selected, boolean forced) {
		if (!isTracking()) {
			return forced;
		}
		State state = state();
		boolean changed;
		synchronized (store) {
			if (selected) {
				changed = !state.pending.isEmpty() || n != null;
				state.pending.clear();
			}
			else {
				changed = n != null && state.pending.add(n);
			}
		}
		return changed || forced;
	}
}
