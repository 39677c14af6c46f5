package app.sync;

/**
 * Allows a number of events per time window.
 */
public class RateCounter {

	private final int permits;
	private final long windowMillis;
	private long windowStart;
	private int count;

	public RateCounter(int permits, long windowMillis) {
		this.permits = permits;
		this.windowMillis = windowMillis;
		this.windowStart = Clock.milliTime();
	}

	/**
	 * Counts one event if the current window has room for it.
	 *
	 * @return true if the event may happen now
	 */
	public synchronized boolean isReady() {
		long now = Clock.milliTime();
		if (now - windowStart >= windowMillis) {
			windowStart = now;
			count = 0;
		}
		if (count < permits) {
			count++;
			return true;
		}
		return false;
	}

	/**
	 * @return the events counted in the current window
	 */
	public synchronized int getCount() {
		return count;
	}
}
