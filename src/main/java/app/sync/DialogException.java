package app.sync;

/** A dialog could not do what it was opened for. */
public class DialogException extends Exception {

	private static final long serialVersionUID = 1L;

	public DialogException(String message, Throwable cause) {
		super(message, cause);
	}
}
