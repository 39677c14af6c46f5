package app.sync;

import java.util.Map;

/**
 * A lookup table in which each value is registered under several keys.
 */
class RateMap<K, V> {

	private final Map<K, V> map;

	RateMap(Map<K, V> map) {
		this.map = map;
	}

	void put(V value, K[] keys) {
		for (K key : keys) {
			map.put(key, value);
		}
	}

	V get(K key) {
		return map.get(key);
	}
}
