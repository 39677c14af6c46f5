package app.sync;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map of at most maxSize entries; adding one more drops the least recently used entry.
 */
public class LruMap<K, V> {
	private final LinkedHashMap<K, V> map;

	public LruMap(final int maxSize) {
		this.map = new LinkedHashMap<K, V>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > maxSize;
			}
		};
	}

	public boolean contains(K key) {
		return map.containsKey(key);
	}

	public V get(K key) {
		return map.get(key);
	}

	public void put(K key, V value) {
		map.put(key, value);
	}

	public void remove(K key) {
		map.remove(key);
	}
}
