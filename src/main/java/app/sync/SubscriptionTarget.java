package app.sync;

/**
 * Receives the subscription a SubscriptionMessage reply carries.
 */
public interface SubscriptionTarget {

	void setSubscription(Subscription subscription);
}
