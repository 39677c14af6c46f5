package app.sync;

/**
 * Data whose check against its signature or hash failed.
 */
public class VerificationException extends Exception {

	public VerificationException(String message) {
		super(message);
	}
}
