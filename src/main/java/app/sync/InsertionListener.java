package app.sync;

import java.util.List;

/**
 * Listener of an InsertionNotifier; its events call these on the notifier's event queue.
 */
public interface InsertionListener {
	/** Called once on registration, with the subscriptions that existed then. */
	void listenerRegistered(InsertionNotifier notifier, List<Subscription> subscriptions);

	void subscriptionAdded(InsertionNotifier notifier, Subscription subscription);

	void subscriptionRemoved(InsertionNotifier notifier, Subscription subscription);

	void subscriptionUpdated(InsertionNotifier notifier, Subscription subscription);
}
