package app.sync;

import java.util.concurrent.TimeoutException;

/**
 * One-shot result that waiting threads block on. It completes once, with a value (setResult,
 * completeWithNull) or with an error (setError); later completions are ignored.
 */
public class BlockingResult<T> {

	private boolean done;
	private T result;
	private IndexException error;

	public synchronized void setResult(T result) {
		if (done) {
			return;
		}
		this.result = result;
		this.done = true;
		notifyAll();
	}

	public void completeWithNull() {
		setResult(null);
	}

	public synchronized void setError(IndexException error) {
		if (done) {
			return;
		}
		this.error = error;
		this.done = true;
		notifyAll();
	}

	public synchronized boolean isDone() {
		return done;
	}

	/**
	 * True once completed without an error.
	 */
	public synchronized boolean isSuccessful() {
		return done && error == null;
	}

	/**
	 * The error this result completed with, or null.
	 */
	public synchronized IndexException getError() {
		return error;
	}

	/**
	 * Waits without a time limit, then returns the value or throws the error.
	 */
	public synchronized T awaitResult() throws IndexException {
		boolean interrupted = false;
		try {
			while (!done) {
				try {
					wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		} finally {
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
		return value();
	}

	/**
	 * Waits at most timeoutMillis (0 waits without limit), then returns the value or throws the
	 * error. Throws TimeoutException if the result has not come by then.
	 */
	public synchronized T awaitWithTimeout(int timeoutMillis) throws IndexException, TimeoutException {
		if (timeoutMillis <= 0) {
			return awaitResult();
		}
		final long deadline = System.currentTimeMillis() + timeoutMillis;
		boolean interrupted = false;
		try {
			while (!done) {
				final long remaining = deadline - System.currentTimeMillis();
				if (remaining <= 0) {
					throw new TimeoutException("no result after " + timeoutMillis + " ms");
				}
				try {
					wait(remaining);
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		} finally {
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
		return value();
	}

	private T value() throws IndexException {
		if (error != null) {
			throw error;
		}
		return result;
	}
}
