package app.sync;

/**
 * Receives the subscriptions a SubscriptionsMessage reply carries.
 */
public interface SubscriptionsTarget {

	void setSubscriptions(Subscription[] subscriptions);
}
