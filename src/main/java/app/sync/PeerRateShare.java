/*
 * Weighted slice of a RateBudget for one peer: construction adds the weight to the budget, getRate
 * asks the budget for the current rate, and dispose returns the shares once and keeps the last
 * rate.
 */
package app.sync;

public class PeerRateShare {
	private RateBudget budget;
	private RateWindow rateWindow;

	private int sequence = 1;
	private int weight;
	private int lastRate;
	private boolean disposed = false;

	PeerRateShare(final RateBudget rateBudget, final int weight) {
		assert weight > 0;
		budget = rateBudget;
		this.weight = weight;
		rateWindow = rateBudget.getWindow();
		rateBudget.addShares(weight);
	}

	public void onSequence(final Peer key, final int seq) {
		// Older or repeated sequence numbers change nothing.
		if (seq == sequence + 1) {
			sequence = seq;
			rateWindow.recordInOrder();
		} else if (seq > sequence + 1) {
			sequence = seq;
			rateWindow.recordGap(key);
		}
	}

	public synchronized int getRate() {
		final int currentWeight = weight;
		return currentWeight == -1
				? lastRate
						: budget.computeRate(currentWeight);
	}

	public synchronized void dispose() {
		disposed = true;
		if (weight != -1) {
			lastRate = budget.takeShares(weight);
			weight = -1;
		}
	}
}
