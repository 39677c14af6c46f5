package app.sync;

/**
 * Completes once the server has applied a subscription.
 */
public class SubscriptionApplier extends BlockingResult<Void> {

	/** Waits for the server; a failed request becomes unchecked. */
	@Override
	public Void awaitResult() {
		try {
			return super.awaitResult();
		} catch (IndexException e) {
			throw new RuntimeException(e);
		}
	}
}
