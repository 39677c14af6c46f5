/*
 * Keeps the subscriptions created from searches and tells registered listeners about changes by
 * posting events to its own EventQueue rather than calling the listeners directly. Every public
 * method is synchronized on the notifier, so the subscription list and the listener set are only
 * changed under that lock.
 */
package app.sync;

import java.util.ArrayList;

/**
 * Notifies listeners about added, removed and updated subscriptions.
 */
public class InsertionNotifier {

	private final EventQueue dispatcher;
	private final ArrayList<Subscription> subscriptions;
	private ListenerSet<InsertionListener> listeners;

	public InsertionNotifier() {
		subscriptions = new ArrayList<Subscription>();
		dispatcher = new EventQueue("InsertionNotifier");
		listeners = new ListenerSet<InsertionListener>();
	}

	public synchronized Subscription subscribe(Search search) {
		Subscription sub = new Subscription(this, search);
		subscriptions.add(sub);

		for (InsertionListener listener : listeners) {
			dispatcher.post(new SubscriptionAddedEvent(this, listener, sub));
		}

		return sub;
	}

	public synchronized void unsubscribe(Subscription sub) {
		subscriptions.remove(sub);

		for (InsertionListener listener : listeners) {
			dispatcher.post(new SubscriptionRemovedEvent(this, listener, sub));
		}
	}
	
	public synchronized void notifyUpdated(Subscription sub) {
		for (InsertionListener listener : listeners) {
			dispatcher.post(new SubscriptionUpdatedEvent(this, listener, sub));
		}
	}

	public synchronized void addListener(InsertionListener listener) {
		// The snapshot is taken before the listener joins, so its registration event carries the
		// subscriptions that exist at that moment, and later changes reach it as separate events.
		ArrayList<Subscription> list = new ArrayList<Subscription>(subscriptions);
		listeners.add(listener);
		dispatcher.post(new ListenerRegisteredEvent(this, list, listener));
	}

	public synchronized void removeListener(InsertionListener listener) {
		listeners.remove(listener);
	}

	public synchronized Subscription findSubscription(boolean skipClipboard) {
		for (Subscription subscription : subscriptions) {
			Search search = subscription.getSearch();

			// With skipClipboard false, the first subscription is returned. Otherwise the first
			// one whose search is not a ClipboardSearch is returned, or null if none qualifies.
			if (!skipClipboard || !(search instanceof ClipboardSearch)) {
				return subscription;
			}
		}

		return null;
	}
}
