package app.sync;

/**
 * What a new KeyEntry starts from: the key of the entry and the key of its name.
 */
public final class EntryParams {

	private final ChildKey key;
	private final NameKey nameKey;

	public EntryParams(final ChildKey key, final NameKey nameKey) {
		this.key = key;
		this.nameKey = nameKey;
	}

	public ChildKey getKey() {
		return key;
	}

	public NameKey getNameKey() {
		return nameKey;
	}
}
