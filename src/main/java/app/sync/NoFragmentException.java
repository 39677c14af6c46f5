package app.sync;

/**
 * A file stored in the old fragment format, whose data has no fragment to read it from; it must be
 * converted first.
 */
public class NoFragmentException extends MissingDataException {

	public NoFragmentException() {
		super("no fragment");
	}
}
