package app.sync;

/**
 * Receives a SignedSubscriptionResetMessage reply, which carries no fields.
 */
public interface SubscriptionResetTarget {

	void reset();
}
