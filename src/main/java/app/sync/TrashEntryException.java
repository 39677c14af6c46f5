package app.sync;

/**
 * The recycle bin holds no entry for the given key.
 */
public class TrashEntryException extends Exception {

	private static final long serialVersionUID = 1L;

	private final ChildKey key;

	public TrashEntryException(ChildKey key) {
		super("Not in the recycle bin: " + key);
		this.key = key;
	}

	public ChildKey getKey() {
		return key;
	}
}
