package app.sync;

/**
 * Watches the server transfers of one fragment download: how many run, finished or failed, and
 * the bytes they bring in. It tells the download how many more transfers to start: as many as it
 * takes to have the needed fragments coming; and, when monitored, one more each time the rate of
 * the last five seconds fell below half of the five seconds before.
 */
public class TransferInfoSource {

	private static final long WINDOW = 5000;

	private final int needed;
	private final boolean monitored;

	private int active;
	private int completed;
	private int failed;
	private long bytes;

	private long windowStart = Clock.milliTime();
	private long windowBytes;
	private long lastWindowBytes = -1;
	private int extra;
	private int lowBandwidthCount;

	public TransferInfoSource(FileInfo spec, boolean monitored) {
		this.needed = spec.getNeededFragments();
		this.monitored = monitored;
	}

	synchronized void onStarted() {
		active++;
	}

	synchronized void onReceived(int count) {
		bytes += count;
		windowBytes += count;
	}

	synchronized void onEnded(boolean complete) {
		active--;
		if (complete)
			completed++;
		else
			failed++;
	}

	/**
	 * The number of transfers to start now.
	 */
	public synchronized int getAllowance() {
		long now = Clock.milliTime();
		if (now - windowStart >= WINDOW) {
			if (monitored && active > 0 && lastWindowBytes >= 0 && windowBytes * 2 < lastWindowBytes) {
				lowBandwidthCount++;
				extra++;
			}
			lastWindowBytes = windowBytes;
			windowBytes = 0;
			windowStart = now;
		}
		return Math.max(0, needed + extra - active - completed);
	}

	/**
	 * How often the rate fell so that another transfer was started.
	 */
	public synchronized int getLowBandwidthCount() {
		return lowBandwidthCount;
	}

	public synchronized String getInfo() {
		return "transfers: " + active + " running, " + completed + " complete, " + failed + " failed, "
				+ TimeFormat.formatBytes(bytes) + " received";
	}
}
