package app.sync;

import java.util.concurrent.TimeoutException;

/**
 * Waits for the reply to a KeyedRecord; completion carries null.
 */
public class KeyedVoidFuture extends BlockingResult<Void> implements KeyedTarget {

	/**
	 * Waits at most timeout ms (0 without limit). An error reply is rethrown unchecked.
	 */
	public Void awaitVoid(final int timeout) throws TimeoutException {
		try {
			return super.awaitWithTimeout(timeout);
		} catch (final IndexException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void initKeyed() {
		super.completeWithNull();
	}
}
