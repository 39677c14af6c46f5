/*
 * Tracks keys in an active set and a pending list, plus paused and stopped flags. tryPause sets
 * paused and clears stopped only when both collections are empty. isHalted is true if either flag
 * is set, and reset clears both.
 */
package app.sync;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class RequestQueue {

	private final Set<ChildKey> active;
	private final List<ChildKey> queue = new ArrayList<ChildKey>();

	public RequestQueue() {
		active = new HashSet<ChildKey>();
		paused = false;
		stopped = false;
	}

	boolean enqueue(ChildKey key) {
		return queue.add(key);
	}

	void release(ChildKey key) {
		active.remove(key);
	}

	boolean acquire(ChildKey key) {
		// Returns false for a key already active; the list, by contrast, keeps duplicates.
		return active.add(key);
	}

	boolean dequeue(ChildKey key) {
		assert !queue.isEmpty();
		// Removes only the first matching entry.
		return queue.remove(key);
	}

	private boolean isEmpty() {
		return active.isEmpty() && queue.isEmpty();
	}

	public boolean isPaused() {
		return paused;
	}

	private boolean paused;

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	private boolean stopped;

	public boolean tryPause() {
		if (isEmpty()) {
			setPaused(true);
			setStopped(false);
			return true;
		} else {
			return false;
		}

	}

	public boolean isHalted() {
		return isStopped() || isPaused();
	}

	public void reset() {
		setStopped(false);
		setPaused(false);
		
	}

}
