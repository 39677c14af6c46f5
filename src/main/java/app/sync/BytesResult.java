/*
 * Adapts BlockingResult to the BlockCallback interface: setBytes stores the arriving bytes, and
 * awaitBytes or getBytes wait for them, turning an IndexException into an unchecked
 * RuntimeException.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class BytesResult extends BlockingResult<byte[]>
implements BlockCallback {

	public byte[] awaitBytes(final int timeout) throws TimeoutException {
		try {
			return super.awaitWithTimeout(timeout);
		} catch (final IndexException e) {
			throw new RuntimeException(e);
		}
	}

	public byte[] getBytes() {
		try {
			return awaitBytes(0);
		} catch (final TimeoutException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void setBytes(final byte[] bytes) {
		super.setResult(bytes);
	}

	/**
	 * Routes through awaitBytes, which calls the superclass method directly, so this override does
	 * not recurse.
	 */
	@Override
	public byte[] awaitWithTimeout(final int timeout) throws TimeoutException {
		return awaitBytes(timeout);
	}
}
