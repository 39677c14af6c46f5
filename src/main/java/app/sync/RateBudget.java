/*
 * Shared rate pool that splits the peer maximum rate by weight. Each holder's weight joins
 * totalShares, and takeShares keeps that total at 10 or more. announcedShares reserves room for
 * weights that have not been added yet.
 */
package app.sync;

class RateBudget {
	private final PeerStats peerStats;
	private final RateWindow window;

	private int totalShares;
	private int announcedShares;

	RateBudget(final PeerStats stats) {
		peerStats = stats;
		window = new PeerRateSampler(peerStats);
		totalShares = 10;
	}

	/**
	 * Returns the rate for the given weight.
	 * @param weight this peer's weight
	 * @return the rate
	 */
	public synchronized int computeRate(final int weight) {
		final int rateLimit = peerStats.getMaxRate();
		// E.g. max rate 100000, weight 5, 15 total and 5 announced shares give 100000*5/20 =
		// 25000, which stays under the 204800 cap.
		final int rate = Math.min(rateLimit * weight
				/ (totalShares + announcedShares), 204800);
		assert rate > 0 : totalShares + ", "
				+ announcedShares + ", "
				+ weight + ", "
				+ rateLimit;
		return rate;
	}

	synchronized void setAnnounced(final int newWeight) {
		announcedShares = newWeight;
	}

	synchronized void addShares(final int weight) {
		totalShares += weight;
		if (announcedShares > 0) {
			// Added weight first uses up announced shares: 3 announced and a weight of 5 leave 0
			// announced.
			announcedShares -= Math.min(weight, announcedShares);
		}
	}

	synchronized int takeShares(final int weight) {
		assert weight >= 0;
		final int rate = computeRate(weight);

		totalShares = Math.max(10, totalShares - weight);
		assert totalShares >= 10;
		return rate;
	}

	public RateWindow getWindow() {
		return window;
	}

	@Override
	public String toString() {
		return "Shares: " + totalShares + " tot, " + announcedShares
				+ "ann";
	}
}
