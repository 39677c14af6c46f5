package app.sync;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * CheckedFuture over a ListenableFuture. checkedGet hands the InterruptedException,
 * CancellationException or ExecutionException of the wait to the mapper and throws what it returns.
 */
class MappingFuture<V, X extends Exception> extends FutureWrapper<V> implements CheckedFuture<V, X> {

	private final ExceptionMapper<Exception, X> mapper;

	MappingFuture(ListenableFuture<V> future, ExceptionMapper<Exception, X> mapper) {
		super(future);
		this.mapper = mapper;
	}

	@Override
	public V checkedGet(long timeout, TimeUnit unit) throws TimeoutException, X {
		try {
			return get(timeout, unit);
		} catch (InterruptedException e) {
			// Keeps the interrupt for the caller.
			Thread.currentThread().interrupt();
			throw mapper.apply(e);
		} catch (CancellationException e) {
			throw mapper.apply(e);
		} catch (ExecutionException e) {
			throw mapper.apply(e);
		}
	}

	@Override
	public V getResult(long timeout, TimeUnit unit) throws X {
		try {
			return checkedGet(timeout, unit);
		} catch (TimeoutException e) {
			throw mapper.apply(e);
		}
	}
}
