package app.sync;

/**
 * Makes the value for a key that a cache does not hold yet.
 */
public interface CacheLoader<K, V> {

	/**
	 * Returns the value for the key, or null if there is none.
	 */
	V load(K key);
}
