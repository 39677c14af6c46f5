package app.sync;

import java.io.IOException;

/**
 * An operation that was given up, type code 5803. A cause, when there is one, is why.
 */
public class CancelException extends IndexException {

	public CancelException() {
		super();
	}

	public CancelException(final String message) {
		super(message);
	}

	public CancelException(final Throwable cause) {
		super(cause);
	}

	/**
	 * A piece download given up after the error of one of its blocks, which may be null.
	 */
	public CancelException(final InfoHash piece, final IOException cause) {
		super("Download of piece " + piece + " cancelled", cause);
	}

	@Override
	public short getType() {
		return 5803;
	}
}
