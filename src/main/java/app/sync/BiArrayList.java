/*
 * Blocking holder for one BiItem array: accept stores it, and getArray waits for it by index,
 * rethrowing ServiceException and wrapping IndexException unchecked.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class BiArrayList extends BlockingResult<BiItem[]> implements ArraySink {

	public BiItem[] getArray(int index) throws TimeoutException {
		try {
			// Must call super here, because the override below forwards to this method.
			return super.awaitWithTimeout(index);
		} catch (ServiceException e) {
			throw e;
		} catch (IndexException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public void accept(BiItem[] result) {
		super.setResult(result);
	}

	@Override
	public BiItem[] awaitWithTimeout(int index) throws TimeoutException {
		return getArray(index);
	}

}
