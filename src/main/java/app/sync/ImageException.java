package app.sync;

/**
 * An image could not be read, decoded, scaled or encoded.
 */
public class ImageException extends Exception {

	private static final long serialVersionUID = 1L;

	public ImageException(String message, Throwable cause) {
		super(message, cause);
	}
}
