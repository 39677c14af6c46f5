/*
 * Blocking holder for one string: accept completes it, getStringAt waits by index, rethrowing
 * ServiceException and wrapping IndexException, and getEmail reads slot 0 with a timeout also
 * wrapped unchecked.
 */
package app.sync;

import java.util.concurrent.TimeoutException;

public class EmailList extends BlockingResult<String> implements EmailSink {

	public String getStringAt(int index) throws TimeoutException {
		try {
			return super.awaitWithTimeout(index);
		} catch (ServiceException e) {
			throw e;
		} catch (IndexException e) {
			throw new RuntimeException(e);
		}

	}

	public String getEmail() {
		try {
			return getStringAt(0);
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void accept(String result) {
		super.setResult(result);
	}

	@Override
	public String awaitWithTimeout(int index) throws TimeoutException {
		return getStringAt(index);
	}

}
