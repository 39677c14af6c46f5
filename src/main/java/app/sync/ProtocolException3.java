package app.sync;

/**
 * Unchecked failure for data or state that cannot be handled: an unknown packet or element type,
 * a store that cannot be written, and the like.
 */
public class ProtocolException3 extends RuntimeException {

	public ProtocolException3() {
		super();
	}

	public ProtocolException3(final String message) {
		super(message);
	}

	public ProtocolException3(final Throwable cause) {
		super(cause);
	}
}
