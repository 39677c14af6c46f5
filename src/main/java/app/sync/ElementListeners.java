package app.sync;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one element handler. Adding and removing may happen while an event is being
 * fired; a listener added twice is told twice.
 */
public final class ElementListeners {
	private final CopyOnWriteArrayList<ElementListener> listeners = new CopyOnWriteArrayList<ElementListener>();

	public void add(ElementListener listener) {
		listeners.add(listener);
	}

	public void remove(ElementListener listener) {
		listeners.remove(listener);
	}

	public void addListener(ElementListener listener) {
		add(listener);
	}

	public void removeListener(ElementListener listener) {
		remove(listener);
	}

	/** Tells every listener, in the order they were added. */
	public void fire(ElementHandler element, EventType event, Object data) {
		for (ElementListener listener : listeners) {
			listener.onEvent(element, event, data);
		}
	}
}
