package app.sync;

/**
 * A cancel that needs no word to the user: the one who cancelled already knows.
 */
public class SilentCancelException extends CancelException {

	public SilentCancelException() {
		super();
	}
}
