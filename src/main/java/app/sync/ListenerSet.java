package app.sync;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Listeners without repeats, iterated in the order they were added. Iteration sees the listeners
 * present when it starts.
 */
public class ListenerSet<T> implements Iterable<T> {

	private final CopyOnWriteArraySet<T> listeners = new CopyOnWriteArraySet<T>();

	public void add(T listener) {
		listeners.add(listener);
	}

	public void remove(T listener) {
		listeners.remove(listener);
	}

	@Override
	public Iterator<T> iterator() {
		return listeners.iterator();
	}
}
