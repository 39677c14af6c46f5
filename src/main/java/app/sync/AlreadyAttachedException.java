package app.sync;

/**
 * A link that is there already: the company is listed below the account's root, or linked to the
 * group, before it is attached.
 */
public class AlreadyAttachedException extends RuntimeException {

	public AlreadyAttachedException(String message) {
		super(message);
	}
}
