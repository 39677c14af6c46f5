package app.sync;

import java.util.Collection;

/**
 * Sends the subscription requests of a stream owner to the server. Each request answers into the
 * collector handed to it.
 */
public interface ResultRequester {

	/** Asks for every subscription the session holds. */
	void requestSubscriptions(SubscriptionCollector collector, Session2 session);

	/** Creates the subscription on the server; the answer carries the stream's tick and its id. */
	void requestCreate(IdSink collector, Subscription subscription, Session2 session);

	/** Applies the subscription's checked tick and pending ticks on the server and ends it. */
	void requestApply(SubscriptionApplier applier, Subscription subscription, Session2 session);

	/**
	 * Asks for the actions in the streams of the subscriptions' owners and, with conflicts, for
	 * the pending actions of each subscription.
	 */
	void requestResults(ResultCollector collector, Collection<Subscription> subscriptions,
			boolean conflicts, Session2 session);
}
