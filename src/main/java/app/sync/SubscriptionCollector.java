package app.sync;

/**
 * Receives the subscriptions the server holds for a session.
 */
public class SubscriptionCollector extends BlockingResult<Subscription[]> {

	/** Waits for the subscriptions; a failed request becomes unchecked. */
	@Override
	public Subscription[] awaitResult() {
		try {
			return super.awaitResult();
		} catch (IndexException e) {
			throw new RuntimeException(e);
		}
	}
}
