package app.sync;

import java.util.List;

/**
 * Tells a newly added InsertionListener which subscriptions existed when it was added.
 */
class ListenerRegisteredEvent implements Runnable {
	private final InsertionNotifier notifier;
	private final List<Subscription> subscriptions;
	private final InsertionListener listener;

	ListenerRegisteredEvent(InsertionNotifier notifier, List<Subscription> subscriptions, InsertionListener listener) {
		this.notifier = notifier;
		this.subscriptions = subscriptions;
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.listenerRegistered(notifier, subscriptions);
	}
}
