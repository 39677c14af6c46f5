package app.sync;

/**
 * There is nothing to check content against: the file has no hash to verify it with.
 */
public class NoInfoException extends Exception {

	public NoInfoException() {
		super();
	}
}
