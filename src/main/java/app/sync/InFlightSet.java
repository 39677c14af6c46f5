package app.sync;

import java.util.HashSet;
import java.util.Set;

/**
 * The keys a dispatcher waits for. A key is in flight from enqueue or acquire until release;
 * the set halts when its dispatcher finds it empty, and anything new starts it again.
 */
public class InFlightSet {

	private final Set<ChildKey> keys = new HashSet<ChildKey>();
	private boolean halted;

	public synchronized void enqueue(final ChildKey key) {
		acquire(key);
	}

	public synchronized void acquire(final ChildKey key) {
		keys.add(key);
		halted = false;
	}

	public synchronized void release(final ChildKey key) {
		keys.remove(key);
	}

	public synchronized boolean hasPending() {
		return !keys.isEmpty();
	}

	/** Halts when nothing is in flight; returns whether it is halted. */
	public synchronized boolean halt() {
		if (keys.isEmpty()) {
			halted = true;
		}
		return halted;
	}

	public synchronized boolean isHalted() {
		return halted;
	}

	/** Forgets every key in flight, for starting over. */
	public synchronized void reset() {
		keys.clear();
		halted = false;
	}
}
