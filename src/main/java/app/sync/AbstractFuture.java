package app.sync;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * ListenableFuture that forwards every call to another future: listeners to getDelegate(), the
 * Future methods to asFuture(), and toString to asObject().
 */
public abstract class AbstractFuture<V> implements ListenableFuture<V> {

	protected AbstractFuture() {
	}

	protected abstract ListenableFuture<V> getDelegate();

	protected abstract Future<V> asFuture();

	protected abstract Object asObject();

	@Override
	public void addListener(Runnable listener, Executor executor) {
		getDelegate().addListener(listener, executor);
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return asFuture().cancel(mayInterruptIfRunning);
	}

	@Override
	public boolean isCancelled() {
		return asFuture().isCancelled();
	}

	@Override
	public boolean isDone() {
		return asFuture().isDone();
	}

	@Override
	public V get() throws InterruptedException, ExecutionException {
		return asFuture().get();
	}

	@Override
	public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
			TimeoutException {
		return asFuture().get(timeout, unit);
	}

	@Override
	public String toString() {
		return asObject().toString();
	}
}
