package app.sync;

/**
 * A change to a folder's children contradicts what the folder holds, for the given child.
 */
public class IntegrityException extends IllegalStateException {

	private static final long serialVersionUID = 1L;

	public IntegrityException(final String message, final ChildKey child) {
		super(message + " [" + child + "]");
	}
}
