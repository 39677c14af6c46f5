package app.sync;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache that loads a missing value through its CacheLoader and keeps it. Null values are not kept.
 */
public class BaseCache<K, V> {
	private final CacheLoader<K, V> loader;
	private final Map<K, V> entries = new HashMap<K, V>();

	public BaseCache(CacheLoader<K, V> loader) {
		this.loader = loader;
	}

	public synchronized boolean contains(K key) {
		return entries.containsKey(key);
	}

	/**
	 * Returns the kept value, or loads, keeps and returns it.
	 */
	public synchronized V get(K key) {
		V value = entries.get(key);
		if (value == null) {
			value = loader.load(key);
			if (value != null) {
				entries.put(key, value);
			}
		}
		return value;
	}

	public synchronized void put(K key, V value) {
		entries.put(key, value);
	}

	public synchronized void remove(K key) {
		entries.remove(key);
	}
}
