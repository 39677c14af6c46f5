package app.sync;

/**
 * The storage quota of a container could not be read or applied. Unchecked.
 */
public class QuotaException extends RuntimeException {

	public QuotaException(String message) {
		super(message);
	}
}
