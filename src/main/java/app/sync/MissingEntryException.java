package app.sync;

/**
 * A dir node was asked to remove a child it does not list.
 */
public class MissingEntryException extends IntegrityException {

	private static final long serialVersionUID = 1L;

	private final ChildKey key;

	public MissingEntryException(String message, ChildKey key) {
		super(message, key);
		this.key = key;
	}

	public ChildKey getKey() {
		return key;
	}
}
