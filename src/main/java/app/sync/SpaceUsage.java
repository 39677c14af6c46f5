package app.sync;

/**
 * Total and used space of a device share, or the sum over a device's shares, in the units the
 * device reports.
 */
public class SpaceUsage implements StorageInfo {

	private final long totalSpace;
	private final long usedSpace;

	public SpaceUsage(long totalSpace, long usedSpace) {
		this.totalSpace = totalSpace;
		this.usedSpace = usedSpace;
	}

	@Override
	public long getUsedSpace() {
		return usedSpace;
	}

	@Override
	public long getTotalSpace() {
		return totalSpace;
	}

	@Override
	public long getFreeSpace() {
		return totalSpace - usedSpace;
	}

	/** Used over total space; 0 when the total is 0. */
	@Override
	public double getUsageRatio() {
		return totalSpace == 0 ? 0 : (double) usedSpace / totalSpace;
	}

	/** Space summed over shares belongs to no single named volume. */
	@Override
	public String getDeviceName() {
		return null;
	}

	/** Space usage carries no further attributes. */
	@Override
	public String getAttribute(String name) {
		return null;
	}
}
