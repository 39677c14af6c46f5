package app.sync;

/**
 * How urgently blocks are read, most urgent first. The queue serves the modes in this order, each
 * while fewer requests than its limit are out.
 */
public enum ReadMode {
	/** A reader is waiting for the data. */
	NORMAL(16, true),
	/** Read in the background, for example by a sync or a conversion. */
	BACKGROUND(8, false),
	/** Prefetch of data that may be read soon. */
	HINT(4, false);

	private final int limit;
	private final boolean sendsHints;

	private ReadMode(int limit, boolean sendsHints) {
		this.limit = limit;
		this.sendsHints = sendsHints;
	}

	/**
	 * Number of outstanding requests up to which requests of this mode are still sent.
	 */
	public int limit() {
		return limit;
	}

	/**
	 * Whether blocks read in this mode are kept in the cache on disk, not only in memory.
	 */
	public boolean sendsHints() {
		return sendsHints;
	}

	/**
	 * Whether this mode is more urgent than the other.
	 */
	public boolean isStricterThan(ReadMode other) {
		return ordinal() < other.ordinal();
	}

	public boolean outranks(ReadMode other) {
		return isStricterThan(other);
	}
}
