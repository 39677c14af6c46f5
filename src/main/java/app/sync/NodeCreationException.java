package app.sync;

/**
 * A node could not be made for its parent.
 */
public class NodeCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	public NodeCreationException(String message) {
		super(message);
	}
}
