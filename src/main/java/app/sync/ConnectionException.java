package app.sync;

/**
 * A storage call failed on the connection (a network error or a timeout) rather than on the item:
 * the call may work when tried again later.
 */
public class ConnectionException extends StorageAccessException {

	public ConnectionException(Throwable cause) {
		super(cause);
	}
}
