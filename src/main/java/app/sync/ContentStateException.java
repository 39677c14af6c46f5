package app.sync;

/**
 * The state of a file's content (whether it may be written) is not known yet.
 */
public class ContentStateException extends Exception {

	public ContentStateException() {
		super();
	}
}
