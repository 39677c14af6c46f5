package app.sync;

import static app.sync.Checks.checkNotNull;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nullable;

/**
 * Future completed from outside through set, setException or cancel. Only the first completion
 * counts. Listeners run once, after completion, on their executors.
 */
public final class SettableFuture<V> implements ListenableFuture<V> {

	private final ExecutionQueue listeners = new ExecutionQueue();

	private boolean done;
	private boolean cancelled;
	private V value;
	private Throwable exception;

	private SettableFuture() {
	}

	public static <V> SettableFuture<V> create() {
		return new SettableFuture<V>();
	}

	public static <V> SettableFuture<V> newFuture() {
		return new SettableFuture<V>();
	}

	/**
	 * Completes with the value. Returns false if the future was already done.
	 */
	public boolean set(@Nullable V value) {
		return complete(value, null, false);
	}

	/**
	 * Fails with the throwable; get then throws it wrapped in an ExecutionException. Returns false
	 * if the future was already done.
	 */
	public boolean setException(Throwable throwable) {
		return complete(null, checkNotNull(throwable), false);
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return complete(null, null, true);
	}

	private boolean complete(V value, Throwable exception, boolean cancelled) {
		synchronized (this) {
			if (done) {
				return false;
			}
			this.value = value;
			this.exception = exception;
			this.cancelled = cancelled;
			this.done = true;
			notifyAll();
		}
		// Outside the lock, so listeners may call back into this future.
		listeners.execute();
		return true;
	}

	@Override
	public void addListener(Runnable listener, Executor executor) {
		listeners.addTask(listener, executor);
	}

	@Override
	public synchronized boolean isDone() {
		return done;
	}

	@Override
	public synchronized boolean isCancelled() {
		return cancelled;
	}

	@Override
	public synchronized V get() throws InterruptedException, ExecutionException {
		while (!done) {
			wait();
		}
		return result();
	}

	@Override
	public synchronized V get(long timeout, TimeUnit unit) throws InterruptedException,
			ExecutionException, TimeoutException {
		long remaining = unit.toNanos(timeout);
		final long deadline = System.nanoTime() + remaining;
		while (!done) {
			if (remaining <= 0) {
				throw new TimeoutException("Timeout waiting for task.");
			}
			TimeUnit.NANOSECONDS.timedWait(this, remaining);
			remaining = deadline - System.nanoTime();
		}
		return result();
	}

	private V result() throws ExecutionException {
		if (cancelled) {
			throw new CancellationException("Task was cancelled.");
		}
		if (exception != null) {
			throw new ExecutionException(exception);
		}
		return value;
	}

	@Override
	public synchronized String toString() {
		if (!done) {
			return super.toString() + "[pending]";
		}
		if (cancelled) {
			return super.toString() + "[cancelled]";
		}
		return super.toString() + (exception != null ? "[failed: " + exception + "]" : "[value: " + value + "]");
	}
}
