/*
 * Wraps a blocking boolean reply: setResponse records the reply's timestamp and flags, then
 * completes the inherited result with the value, and fetchBoolean and readBoolean wait for that
 * result. The four boolean-specific exceptions pass through unchanged, while any other
 * IndexException, and for readBoolean a TimeoutException, becomes a RuntimeException.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class BooleanResponse extends
		BlockingResult<Boolean>
		implements
		ResponseMarker {
	private long timestamp;

	private int flags;

	public Boolean fetchBoolean(final int timeout) throws BooleanError,
			BooleanTimeout, BooleanCancel, BooleanRetry, TimeoutException {
		try {
			return super.awaitWithTimeout(timeout);
		} catch (final BooleanError e) {
			throw e;
		} catch (final BooleanTimeout e) {
			throw e;
		} catch (final BooleanCancel e) {
			throw e;
		} catch (final BooleanRetry e) {
			throw e;
		} catch (final IndexException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean readBoolean() throws BooleanError, BooleanTimeout,
			BooleanCancel, BooleanRetry {
		try {
			return this.fetchBoolean(0);
		} catch (final TimeoutException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setResponse(boolean value, long timestamp, int flags) {
		this.timestamp = timestamp;
		this.flags = flags;
		super.setResult(value);
	}

	/**
	 * Sends the base-class wait through fetchBoolean so callers of the base type get the same
	 * exception narrowing; fetchBoolean calls super, so this does not recurse.
	 */
	@Override
	public Boolean awaitWithTimeout(int timeout) throws IndexException,
			TimeoutException {
		return fetchBoolean(timeout);
	}
}
