/*
 * Adapts BlockingResult to ConfirmationListener: setConfirmation stores the reply bytes, and
 * awaitConfirmation or getConfirmation wait for them, turning an IndexException into an unchecked
 * RuntimeException.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class ConfirmationResult extends BlockingResult<byte[]>
implements ConfirmationListener {

	public byte[] awaitConfirmation(final int timeout) throws TimeoutException {
		try {
			return super.awaitWithTimeout(timeout);
		} catch (final IndexException e) {
			throw new RuntimeException(e);
		}
	}

	public byte[] getConfirmation() {
		try {
			return awaitConfirmation(0);
		} catch (final TimeoutException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setConfirmation(final byte[] bytes) {
		super.setResult(bytes);
	}

	/**
	 * Routes through awaitConfirmation, which calls the superclass method directly, so this
	 * override does not recurse.
	 */
	@Override
	public byte[] awaitWithTimeout(final int timeout) throws TimeoutException {
		return awaitConfirmation(timeout);
	}
}
