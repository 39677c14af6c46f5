package app.sync;

/**
 * A point in time in ms since 1970, as the upload service counts its positions by.
 */
public final class Timestamp {
	private final long time;

	public Timestamp(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	@Override
	public String toString() {
		return "at " + time;
	}
}
