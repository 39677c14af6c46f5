package app.sync;

import java.util.HashMap;
import java.util.Map;

/**
 * The keys an account was given for elements it does not own, by the key of the element each
 * opens.
 */
public class KeyRing implements KeySource {

	private final Map<ElementKey, SymmetricKey> keys = new HashMap<ElementKey, SymmetricKey>();

	/** The key that opens the element; null when the ring holds none. */
	@Override
	public synchronized SymmetricKey getKey(ElementKey element) {
		return keys.get(element);
	}

	/** A copy of the keys, by the key of the element each opens. */
	public synchronized Map<ElementKey, SymmetricKey> getKeys() {
		return new HashMap<ElementKey, SymmetricKey>(keys);
	}

	/** Keeps the key of the element; a key of a later generation replaces an older one. */
	public synchronized void addKey(ElementKey element, SymmetricKey key) {
		SymmetricKey known = keys.get(element);
		if (known == null || !known.isSuccessorOf(key)) {
			keys.put(element, key);
		}
	}
}
