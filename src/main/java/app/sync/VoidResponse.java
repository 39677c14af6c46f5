/*
 * Waits for a reply that carries no value: prepare completes the inherited result with null at
 * once, and any IndexException from the wait is rethrown as a RuntimeException.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class VoidResponse extends
		BlockingResult<Void>
		implements VoidMarker {

	public Void fetchVoid(final int timeout) throws TimeoutException {
		try {
			return super.awaitWithTimeout(timeout);
		} catch (final IndexException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void prepare() {
		super.completeWithNull();
	}

	@Override
	public Void awaitWithTimeout(int timeout) throws TimeoutException {
		return fetchVoid(timeout);
	}
}
