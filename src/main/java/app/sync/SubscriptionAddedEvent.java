package app.sync;

/**
 * Tells one listener that a subscription of the notifier was added; run on the notifier's event
 * queue.
 */
public class SubscriptionAddedEvent implements Runnable {
	private final InsertionNotifier notifier;
	private final InsertionListener listener;
	private final Subscription subscription;

	public SubscriptionAddedEvent(InsertionNotifier notifier, InsertionListener listener, Subscription subscription) {
		this.notifier = notifier;
		this.listener = listener;
		this.subscription = subscription;
	}

	@Override
	public void run() {
		listener.subscriptionAdded(notifier, subscription);
	}
}
