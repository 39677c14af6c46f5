package app.sync;

/**
 * A node's path has no place on the local file system.
 */
public class PathException extends Exception {

	private static final long serialVersionUID = 1L;

	public PathException(String message) {
		super(message);
	}
}
