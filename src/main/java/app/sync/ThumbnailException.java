package app.sync;

/**
 * A thumbnail could not be made of an image.
 */
public class ThumbnailException extends Exception {

	public ThumbnailException(final String message) {
		super(message);
	}
}
