package app.sync;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The account's company names, each with the key of the company's element:
 * {@link ChildKey#UNRESOLVED} for a company known by its name only, whose element is not made yet.
 * Names are compared ignoring letter case. An entry made by a creator stays pending, seen only by
 * lookups that ask for pending entries, until the creator commits it.
 */
public class CompanyNameIndex {

	private final Map<String, ChildKey> entries = new HashMap<String, ChildKey>();

	private final Map<String, ChildKey> pending = new HashMap<String, ChildKey>();

	private static String id(CompanyName name) {
		return name.getName().toLowerCase(Locale.ROOT);
	}

	/**
	 * The key the name stands for; null when no company has the name.
	 *
	 * @param includePending whether entries not committed yet are found too
	 */
	public synchronized ChildKey lookup(CompanyName name, boolean includePending) {
		ChildKey key = includePending ? pending.get(id(name)) : null;
		return key != null ? key : entries.get(id(name));
	}

	/** The name stands for the key from now on. */
	public synchronized void put(CompanyName name, ChildKey key) {
		entries.put(id(name), key);
	}

	/** The company known by oldName is known by newName from now on, with the same key. */
	public synchronized void rename(CompanyName oldName, CompanyName newName) {
		ChildKey key = entries.remove(id(oldName));
		if (key != null) {
			entries.put(id(newName), key);
		}
	}

	/** Keeps the name's new key pending, until commit. */
	synchronized void reserve(CompanyName name, ChildKey key) {
		pending.put(id(name), key);
	}

	/** The pending key of the name becomes its entry. */
	synchronized void commit(CompanyName name) {
		ChildKey key = pending.remove(id(name));
		if (key != null) {
			entries.put(id(name), key);
		}
	}

	synchronized boolean isPending(CompanyName name) {
		return pending.containsKey(id(name));
	}
}
