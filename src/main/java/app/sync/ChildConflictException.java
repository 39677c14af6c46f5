package app.sync;

/**
 * A folder already holds the child that an operation was about to put there.
 */
public class ChildConflictException extends IntegrityException {

	private static final long serialVersionUID = 1L;

	private final ChildKey conflictKey;

	public ChildConflictException(String message, ChildKey conflictKey) {
		super(message, conflictKey);
		this.conflictKey = conflictKey;
	}

	/** The child that was there already. */
	public ChildKey getConflictKey() {
		return conflictKey;
	}
}
