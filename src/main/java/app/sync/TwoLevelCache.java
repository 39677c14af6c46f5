/*
 * Puts a 400-entry LruMap in front of the base cache. get checks it first and copies base hits
 * into it, while put and remove update both levels under one lock.
 */
package app.sync;

public class TwoLevelCache<K, V> extends BaseCache<K, V> {
	private LruMap<K, V> fastMap;
	
	public TwoLevelCache(CacheLoader<K, V> loader) {
		super(loader);
		fastMap = new LruMap<K, V>(400);
	}

	@Override
	public synchronized boolean contains(K key) {
		if (fastMap.contains(key))
			return true;
		if (super.contains(key))
			return true;
		return false;
	}

	@Override
	public synchronized V get(K key) {
		V value = fastMap.get(key);
		if (value == null) {
			value = super.get(key);
			if (value != null)
				fastMap.put(key, value);
		}
		return value;
	}

	public synchronized V peek(K key) {
		// Reads only the fast map, never the base cache or its loader.
		return fastMap.get(key);
	}

	@Override
	public synchronized void put(K key, V value) {
		super.put(key, value);
		fastMap.put(key, value);
	}

	@Override
	public synchronized void remove(K key) {
		super.remove(key);
		fastMap.remove(key);
	}
}
