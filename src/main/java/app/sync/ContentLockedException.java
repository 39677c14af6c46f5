package app.sync;

/**
 * The content of a file is locked for editing by someone else, so it cannot be written now.
 */
public class ContentLockedException extends Exception {

	public ContentLockedException() {
		super();
	}
}
