package app.sync;

/**
 * How long a name's key found by a lookup is trusted: a cached key older than the maximum age is
 * looked up again.
 */
public class CacheConfig {

	private final long maxAge;

	/** @param maxAge how long a cached key is trusted, in ms */
	public CacheConfig(long maxAge) {
		this.maxAge = maxAge;
	}

	public long getMaxAge() {
		return maxAge;
	}
}
