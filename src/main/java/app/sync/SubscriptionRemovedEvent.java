package app.sync;

/**
 * Tells one listener that a subscription of the notifier was removed; run on the notifier's event
 * queue.
 */
public class SubscriptionRemovedEvent implements Runnable {
	private final InsertionNotifier notifier;
	private final InsertionListener listener;
	private final Subscription subscription;

	public SubscriptionRemovedEvent(InsertionNotifier notifier, InsertionListener listener, Subscription subscription) {
		this.notifier = notifier;
		this.listener = listener;
		this.subscription = subscription;
	}

	@Override
	public void run() {
		listener.subscriptionRemoved(notifier, subscription);
	}
}
