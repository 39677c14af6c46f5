package app.sync;

/**
 * A command exchange with the server failed: the cause says why, or the message when there is
 * none.
 */
public class ProtocolException2 extends Exception {

	public ProtocolException2(final String message) {
		super(message);
	}

	public ProtocolException2(final Throwable cause) {
		super(cause);
	}
}
