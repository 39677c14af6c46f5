package app.sync;

/**
 * The location is blocked for now, so its state can't be read.
 */
public class BlockingException extends RetryLaterException {

	public BlockingException() {
		super();
	}
}
