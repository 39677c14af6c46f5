package app.sync;

/**
 * Data was written for another version (of an entry, or of a key) than the one it is read with.
 */
public class VersionMismatchException extends Exception {

	private static final long serialVersionUID = 1L;

	public VersionMismatchException(String message) {
		super(message);
	}
}
