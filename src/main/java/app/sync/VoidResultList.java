/*
 * Blocking completion signal with no value: complete finishes it with null, and getVoid waits by
 * index, rethrowing OperationException and wrapping IndexException unchecked.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class VoidResultList extends BlockingResult<Void> implements
		VoidResultSink {

	public Void getVoid(int index) throws OperationException, TimeoutException {
		try {
			return super.awaitWithTimeout(index);
		} catch (OperationException e) {
			throw e;
		} catch (IndexException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void complete() {
		super.completeWithNull();
	}

	@Override
	public Void awaitWithTimeout(int index) throws OperationException, TimeoutException {
		return getVoid(index);
	}

}
