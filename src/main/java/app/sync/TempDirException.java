package app.sync;

/**
 * The temporary directory cannot be created or written to.
 */
public class TempDirException extends Exception {

	private static final long serialVersionUID = 1L;

	public TempDirException(String message) {
		super(message);
	}
}
