package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * The deleted elements a recycle bin holds when it keeps no dir node: each id with the number of
 * deletions that still hold it (an element deleted with its folder and then on its own is held
 * twice). Ids are kept in key order.
 */
public class DeletionSet {
	private static final Comparator<ChildKey> KEY_ORDER = Comparator.comparingInt(ChildKey::getElementType)
			.thenComparingInt(ChildKey::getServerId).thenComparingInt(ChildKey::getId);

	private final TreeMap<ChildKey, Integer> entries;

	public DeletionSet() {
		this(new TreeMap<ChildKey, Integer>(KEY_ORDER));
	}

	private DeletionSet(TreeMap<ChildKey, Integer> entries) {
		this.entries = entries;
	}

	/** Every id with its hold count. */
	public Map<ChildKey, Integer> getEntries() {
		return entries;
	}

	/**
	 * Adds id, held once plus extraHolds; true if the id was new. An id already there keeps its
	 * count.
	 */
	public boolean put(ChildKey id, int extraHolds) {
		if (entries.containsKey(id)) {
			return false;
		}
		entries.put(id, 1 + extraHolds);
		return true;
	}

	/** Adds each id once (see put); returns how many were new. */
	public int addAll(ChildKey... ids) {
		int added = 0;
		for (ChildKey id : ids) {
			if (put(id, 0)) {
				added++;
			}
		}
		return added;
	}

	/**
	 * Drops one hold of id; the id leaves the set when no hold is left. Returns the holds left, or
	 * -1 when the set did not hold the id.
	 */
	public int decrement(ChildKey id) {
		Integer holds = entries.get(id);
		if (holds == null) {
			return -1;
		}
		if (holds <= 1) {
			entries.remove(id);
			return 0;
		}
		entries.put(id, holds - 1);
		return holds - 1;
	}

	/** Removes id whatever its holds; returns the number of ids removed (0 or 1). */
	public int delete(ChildKey id) {
		return entries.remove(id) != null ? 1 : 0;
	}

	/**
	 * The ids the filter accepts, in key order, starting at from (null: at the first one); with
	 * inclusive, from itself is among them.
	 */
	public Collection<ChildKey> select(ChildKey from, boolean inclusive, Predicate<ChildKey> filter) {
		Collection<ChildKey> range = from == null ? entries.keySet() : entries.tailMap(from, inclusive).keySet();
		Collection<ChildKey> result = new ArrayList<ChildKey>();
		for (ChildKey id : range) {
			if (filter.test(id)) {
				result.add(id);
			}
		}
		return result;
	}

	public DeletionSet copy() {
		return new DeletionSet(new TreeMap<ChildKey, Integer>(entries));
	}

	/** Reads a set as toBytes writes it: the count, then each id with its holds. */
	public static DeletionSet read(ByteBuffer buffer) {
		DeletionSet set = new DeletionSet();
		int count = IntCodec.readCount(buffer);
		for (int i = 0; i < count; i++) {
			ChildKey id = ChildKey.read(buffer);
			set.entries.put(id, IntCodec.readCount(buffer));
		}
		return set;
	}

	public void toBytes(ByteBuffer buffer) {
		IntCodec.writeCount(entries.size(), buffer);
		for (Map.Entry<ChildKey, Integer> entry : entries.entrySet()) {
			entry.getKey().toBytes(buffer);
			IntCodec.writeCount(entry.getValue(), buffer);
		}
	}
}
