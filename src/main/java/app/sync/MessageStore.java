package app.sync;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.List;

/**
 * The ids of the notices the user has dismissed, and the listeners told when he dismisses one.
 */
public class MessageStore {

	private final Set<Integer> dismissed = new CopyOnWriteArraySet<Integer>();

	private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

	public void addListener(MessageListener listener) {
		listeners.add(listener);
	}

	/**
	 * The dismissed ids; the fetcher trims them to the notices still published.
	 */
	public Set<Integer> getDismissed() {
		return dismissed;
	}

	/**
	 * Dismisses the notice and tells the listeners.
	 */
	public void dismiss(int messageId) {
		if (dismissed.add(messageId)) {
			Event event = new Event(this);
			for (MessageListener listener : listeners) {
				listener.onMessagesChanged(event);
			}
		}
	}
}
