package app.sync;

/**
 * Receives a SignedSubscriptionsResetMessage reply, which carries no fields.
 */
public interface SubscriptionsResetTarget {

	void reset();
}
