package app.sync;

import java.util.concurrent.TimeoutException;

/**
 * Waits for a HeaderSend to complete; completion carries null.
 */
public class VoidFuture extends BlockingResult<Void> implements HeaderSink {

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
	public void complete() {
		super.completeWithNull();
	}
}
