package app.sync;

import java.util.concurrent.TimeoutException;

/**
 * accept completes with the first key and keeps the second in one field. second waits for
 * slot 0, then returns the last second key stored.
 */
public class ResultList extends BlockingResult<ChildKey> implements PairSink {

	private ChildKey result;
	
	public ChildKey getAt(int index) throws TimeoutException {
		try {
			return super.awaitWithTimeout(index);
		} catch (KeyException e) {
			// KeyException is rethrown as is, while other IndexExceptions become unchecked.
			throw e;
		} catch (IndexException e) {
			throw new RuntimeException(e);
		}
		
	}
	
	public ChildKey first() {
		try {
			return getAt(0);
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		}
		
	}

	public ChildKey second() {
		try {
			getAt(0);
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		}
		return result;
		
	}

	@Override
	public void accept(ChildKey parent, ChildKey result) {
		this.result = result;
		super.setResult(parent);

	}

	@Override
	public ChildKey awaitWithTimeout(int index) throws TimeoutException {
		return getAt(index);
	}

}
