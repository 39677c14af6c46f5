/*
 * Blocking holder for one ChildKey: accept completes it, getAt waits by index with IndexException
 * wrapped unchecked, and getFirst reads slot 0 with a timeout wrapped too.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class EgList extends BlockingResult<ChildKey> implements KeySink {

	public ChildKey getAt(int index) throws TimeoutException {
		try {
			return super.awaitWithTimeout(index);
		} catch (IndexException e) {
			throw new RuntimeException(e);
		}

	}

	public ChildKey getFirst() {
		try {
			return getAt(0);
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void accept(ChildKey key) {
		super.setResult(key);
	}

	@Override
	public ChildKey awaitWithTimeout(int index) throws TimeoutException {
		return getAt(index);
	}

}
