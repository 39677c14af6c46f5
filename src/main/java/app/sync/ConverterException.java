package app.sync;

/**
 * Opening a file in an editor failed, for example because its content could not be converted.
 */
public class ConverterException extends Exception {

	public ConverterException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
