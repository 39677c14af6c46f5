package app.sync;

/**
 * An item cannot be acted on for now, for example a file whose content is missing.
 */
public class UnavailableException extends Exception {

	public UnavailableException() {
		super();
	}
}
