package app.sync;

/**
 * Data of a file is not (or not completely) available here. The message says what is missing.
 */
public class MissingDataException extends Exception {

	public MissingDataException(final String missing) {
		super(missing);
	}
}
