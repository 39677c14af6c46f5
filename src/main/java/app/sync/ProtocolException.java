package app.sync;

/**
 * A peer or server sent something the protocol does not allow at that point.
 */
public class ProtocolException extends RuntimeException {

	public ProtocolException(final String message) {
		super(message);
	}

	public ProtocolException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
