package app.sync;

/**
 * The server is busy with another transfer.
 */
public class BusyException extends RuntimeException {

	public BusyException(String message) {
		super(message);
	}
}
