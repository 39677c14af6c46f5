package app.sync;

/**
 * Rate figures of one piece receipt: the bytes received between start and stop, and the rates
 * asked of the sender.
 */
public class RateStats {

	private long startMillis;
	private long stopMillis;
	private long received;
	private int lastSent;
	private int sentCount;

	public synchronized void start() {
		startMillis = Clock.milliTime();
	}

	public synchronized void stop() {
		stopMillis = Clock.milliTime();
	}

	public synchronized void addReceived(int bytes) {
		received += bytes;
	}

	/** Notes a rate that was asked of the sender. */
	public synchronized void addSent(int rate) {
		lastSent = rate;
		sentCount++;
	}

	/**
	 * Bytes per second received from start until stop, or until now while running; 0 before
	 * start.
	 */
	public synchronized int getRate() {
		if (startMillis == 0)
			return 0;
		long end = stopMillis == 0 ? Clock.milliTime() : stopMillis;
		long elapsed = Math.max(1, end - startMillis);
		return (int) Math.min(Integer.MAX_VALUE, received * 1000 / elapsed);
	}

	@Override
	public synchronized String toString() {
		return "received " + received + " bytes at " + getRate() + " B/s, " + sentCount + " rates sent (last "
				+ lastSent + ")";
	}
}
