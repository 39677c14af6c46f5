package app.sync;

/**
 * Both getters block until onPair has set the pair.
 */
class SubscriptionIdCollector extends BlockingResult<int[]> implements IdSink {

	@Override
	public void onPair(int first, int id) {
		super.setResult(new int[] {first, id});
	}

	public int getFirst() {
		return awaitResult()[0];
	}

	public int getId() {
		return awaitResult()[1];
	}
}
