/*
 * Blocking holder for one string: accept completes it, and getString waits by index, turning
 * IndexException into an unchecked exception.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class StringList extends BlockingResult<String> implements StringSink {
	
	public String getString(int index) throws TimeoutException {
		try {
			return super.awaitWithTimeout(index);
		} catch (IndexException e) {
			throw new RuntimeException(e);
		}
		
	}

	@Override
	public void accept(String result) {
		super.setResult(result);
	}

	@Override
	public String awaitWithTimeout(int index) throws TimeoutException {
		return getString(index);
	}

}
