package app.sync;

/**
 * The outcome of a request answered later: a result or an error. The first outcome stays; later
 * ones are ignored.
 *
 * @param <T> type of the result
 * @param <E> type of the error
 */
public class AsyncRequest<T, E extends Exception> {

	private boolean returned;
	private T result;
	private E error;

	/**
	 * Completes this request with a result.
	 */
	public void resolve(T result) {
		synchronized (this) {
			if (returned)
				return;
			this.result = result;
			returned = true;
		}
	}

	/**
	 * Completes this request with an error.
	 */
	public void reject(E error) {
		synchronized (this) {
			if (returned)
				return;
			this.error = error;
			returned = true;
		}
	}

	/**
	 * Passes this request's outcome on to the target, if there is one yet. A null target is
	 * ignored.
	 */
	public void forwardTo(AsyncRequest<T, E> target) {
		if (target == null)
			return;
		T r;
		E e;
		synchronized (this) {
			if (!returned)
				return;
			r = result;
			e = error;
		}
		if (e != null)
			target.reject(e);
		else
			target.resolve(r);
	}

	/**
	 * Whether the request has an outcome, result or error.
	 */
	public synchronized boolean isReturned() {
		return returned;
	}

	/**
	 * Whether the request completed with a result.
	 */
	public synchronized boolean isDone() {
		return returned && error == null;
	}

	public boolean isSucceeded() {
		return isDone();
	}

	public synchronized boolean hasError() {
		return error != null;
	}

	public boolean isFailed() {
		return hasError();
	}

	/**
	 * The result, or null if the request has not completed with one.
	 */
	public synchronized T getResult() {
		return result;
	}

	/**
	 * The error, or null if the request has not failed.
	 */
	public synchronized E getError() {
		return error;
	}
}
