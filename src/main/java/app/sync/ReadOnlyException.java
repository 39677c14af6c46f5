package app.sync;

/**
 * The object offers no such operation: it can only be read, or has nothing to give.
 */
public class ReadOnlyException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ReadOnlyException() {
		super();
	}
}
