package app.sync;

/**
 * Encrypted data could not be opened with the key at hand.
 */
public class DecryptionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DecryptionException(String message, Throwable cause) {
		super(message, cause);
	}
}
