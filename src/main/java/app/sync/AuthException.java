package app.sync;

/**
 * Authentication data that fails a cryptographic check: it cannot be decrypted or verified.
 */
public class AuthException extends FeedbackException {

	public AuthException(final Throwable cause) {
		super(cause);
	}
}
