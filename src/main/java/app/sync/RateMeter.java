package app.sync;

/**
 * Measures a rate in units per second over a sliding window, from at most a fixed number of recent
 * samples.
 */
public class RateMeter {

	private final long[] times;
	private final int[] amounts;
	private final long windowMillis;
	private int next;
	private int size;

	public RateMeter(int maxSamples, long windowMillis) {
		this.times = new long[maxSamples];
		this.amounts = new int[maxSamples];
		this.windowMillis = windowMillis;
	}

	public synchronized void add(int amount) {
		times[next] = Clock.milliTime();
		amounts[next] = amount;
		next = (next + 1) % times.length;
		if (size < times.length) {
			size++;
		}
	}

	/**
	 * @return the units per second of the samples within the window
	 */
	public synchronized int getRate() {
		long now = Clock.milliTime();
		long sum = 0;
		for (int i = 0; i < size; i++) {
			if (now - times[i] <= windowMillis) {
				sum += amounts[i];
			}
		}
		return (int) (sum * 1000 / windowMillis);
	}
}
