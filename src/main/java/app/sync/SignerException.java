package app.sync;

/**
 * A signature could not be made with the given key.
 */
public class SignerException extends Exception {

	private static final long serialVersionUID = 1L;

	public SignerException(Throwable cause) {
		super(cause);
	}
}
