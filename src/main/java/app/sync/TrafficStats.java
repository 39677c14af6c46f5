package app.sync;

/**
 * The program's traffic as the tray shows it: the monitor that counts the bytes moved, and its
 * current rates as text.
 */
public class TrafficStats {

	private final TrafficMonitor monitor;

	public TrafficStats(TrafficMonitor monitor) {
		this.monitor = monitor;
	}

	/** The monitor that counts the bytes moved. */
	public TrafficMonitor getMonitor() {
		return monitor;
	}

	/**
	 * The listener that transfers report their bytes to.
	 */
	public ByteListener getVolumeListener() {
		return monitor;
	}

	/**
	 * The current upload rate, e.g. "12.5 KB/s".
	 */
	public String getUploadRate() {
		return TimeFormat.formatRate(monitor.getOutRate());
	}

	/**
	 * The current download rate, e.g. "12.5 KB/s".
	 */
	public String getDownloadRate() {
		return TimeFormat.formatRate(monitor.getInRate());
	}
}
