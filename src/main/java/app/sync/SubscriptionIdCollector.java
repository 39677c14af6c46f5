/*
 * Receives the id pair for a subscription-create request and lets callers block for it; getFirst
 * and getId both wait for the same stored pair.
 */
package app.sync;

class SubscriptionIdCollector extends BlockingResult<int[]> implements IdSink {

	@Override
	public void onPair(int first, int id) {
		super.setResult(new int[] {first, id});
	}

	/** Waits for the pair; a failed request becomes unchecked. */
	@Override
	public int[] awaitResult() {
		try {
			return super.awaitResult();
		} catch (IndexException e) {
			throw new RuntimeException(e);
		}
	}

	public int getFirst() {
		return awaitResult()[0];
	}

	public int getId() {
		return awaitResult()[1];
	}
}
