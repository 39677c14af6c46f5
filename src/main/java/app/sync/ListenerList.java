package app.sync;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners in the order they were added. A visit goes over the listeners present when it starts,
 * so listeners may add or remove listeners while being visited.
 */
public class ListenerList<T> {

	private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<T>();

	public void add(T listener) {
		listeners.add(listener);
	}

	public void remove(T listener) {
		listeners.remove(listener);
	}

	/**
	 * Calls the visitor once for each listener.
	 */
	public void visitAll(Visitor<? super T> visitor) {
		for (T listener : listeners) {
			visitor.visit(listener);
		}
	}

	/**
	 * Same as visitAll.
	 */
	public void dispatch(Visitor<? super T> visitor) {
		visitAll(visitor);
	}

	/**
	 * Delivers the event, a visitor of the listeners, to each listener.
	 */
	public void fire(Visitor<? super T> event) {
		visitAll(event);
	}

	/**
	 * Same as fire.
	 */
	public void fireEvent(Visitor<? super T> event) {
		visitAll(event);
	}
}
