package app.sync;

/**
 * An element can't be read by the account that asks: the account holds no key that opens it.
 * It stays so until the account is given a key.
 */
public class AccessException extends LoadException {

	public AccessException(Result element) {
		super("No key to read ", element);
	}

	public AccessException(Result element, Throwable cause) {
		super("No key to read ", element);
		initCause(cause);
	}

	public AccessException(String message, Result element) {
		super(message + ": ", element);
	}
}
