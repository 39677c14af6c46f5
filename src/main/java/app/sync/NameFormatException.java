package app.sync;

/**
 * A company name that does not meet the requirements of company names.
 */
public class NameFormatException extends CopyException {

	public NameFormatException(final String name) {
		super(name);
	}
}
