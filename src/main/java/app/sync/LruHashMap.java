package app.sync;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most capacity entries that drops the least recently used one when a put would go
 * beyond it.
 */
public class LruHashMap<K, V> extends LinkedHashMap<K, V> {

	private final int capacity;

	public LruHashMap(int capacity) {
		super(16, 0.75f, true);
		this.capacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > capacity;
	}
}
