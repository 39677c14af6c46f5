package app.sync;

/**
 * Storage quota of a container: total space and the space used, in bytes.
 */
public class QuotaInfo {
	private final long totalSpace;
	private final long usedSpace;

	public QuotaInfo(long totalSpace, long usedSpace) {
		this.totalSpace = totalSpace;
		this.usedSpace = usedSpace;
	}

	public long getTotalSpace() {
		return totalSpace;
	}

	public long getUsedSpace() {
		return usedSpace;
	}
}
