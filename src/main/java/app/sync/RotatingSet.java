/*
 * Remembers recently added values in three rotating sets. add writes to the current set. When that
 * set outgrows a third of the lifetime or a third of the size cap, the next set is cleared and
 * becomes current. A value therefore stays visible until the third rotation after it was added.
 */
package app.sync;

import gnu.trove.set.hash.THashSet;

public class RotatingSet<V> {
	private THashSet<V>[] sets;
	private long lastFlipTime;
	private int currentIndex;
	private long expirationTime;
	private int maxSize;

	public RotatingSet(long templogLifeTime, int maxSet) {
		sets = new THashSet[3];
		for (int i = 0; i < sets.length; i++) {
			sets[i] = new THashSet<V>();
		}
		currentIndex = 0;
		expirationTime = templogLifeTime / 3;
		lastFlipTime = Clock.milliTime();
		maxSize = maxSet / 3;
	}

	private synchronized void flipIfExpired() {
		long time = Clock.milliTime();
		// Rotation only happens inside add, so contains keeps reporting old values while nothing
		// is added.
		if (time - lastFlipTime > expirationTime || sets[currentIndex].size() > maxSize) {
			currentIndex = (currentIndex + 1) % 3;
			sets[currentIndex].clear();
			lastFlipTime = time;
		}
	}

	public synchronized boolean contains(V value) {
		for (THashSet<V> set : sets)
			if (set.contains(value))
				return true;
		return false;
	}

	public synchronized void add(V value) {
		flipIfExpired();
		sets[currentIndex].add(value);
	}

	public String toString() {
		int size = 0;
		for (THashSet<V> set : sets)
			size += set.size();
		return size + " entries, last flip: " + TimeFormat.formatTime(lastFlipTime) + " AS";
	}
}
