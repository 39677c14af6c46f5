package app.sync;

/**
 * Told when the reply to a request without a result arrives.
 */
public interface Pendable {
	void initPending();
}
