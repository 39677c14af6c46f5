package app.sync;

/**
 * Submits to the server which notifications of the subscriptions have been consumed.
 */
public interface ConsumptionSubmitter {

	/** Submits changed subscriptions (null for none) and the consumptions of others. */
	void submitChanges(Subscription[] changed, Subscription[] consumed, Session2 session);

	void submitConsumed(Subscription[] consumed, Session2 session);
}
