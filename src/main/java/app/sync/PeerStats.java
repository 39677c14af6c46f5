package app.sync;

/**
 * A peer's allowed rate (bytes per second), adapted to the delivery samples of its RateWindow:
 * a window without gaps raises it by a tenth, a window with gaps lowers it in proportion to the
 * packets lost. It stays between 512 and 204800.
 */
public class PeerStats {
	private static final int MIN_RATE = 512;
	private static final int MAX_RATE = 204800;

	private int maxRate = 25000;

	public synchronized void addRateSample(final double rate) {
		if (rate >= 1.0) {
			maxRate = Math.min(MAX_RATE, maxRate + Math.max(1, maxRate / 10));
		} else {
			maxRate = Math.max(MIN_RATE, (int) (maxRate * rate));
		}
	}

	public synchronized int getMaxRate() {
		return maxRate;
	}
}
