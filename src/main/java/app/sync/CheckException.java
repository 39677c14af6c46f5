package app.sync;

/** An element an operation wrote was refused by the store it is kept in. */
public class CheckException extends RuntimeException {
	public CheckException(Throwable cause) {
		super(cause);
	}
}
