package app.sync;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Makes TaskExecutors out of plain scheduled executor services.
 */
public final class DirectExecutors {

	private DirectExecutors() {
	}

	/** Runs each task at once on the thread that hands it over. */
	public static Executor directExecutor() {
		return ExecutorUtil.directExecutor();
	}

	/** The same as directExecutor. */
	public static Executor sameThread() {
		return ExecutorUtil.directExecutor();
	}

	/**
	 * Runs the tasks on the given service; each task given to submit completes its future with
	 * its result or its exception.
	 */
	public static TaskExecutor wrap(ScheduledExecutorService service) {
		return new Wrapper(service);
	}

	private static final class Wrapper implements TaskExecutor {
		private final ScheduledExecutorService service;

		Wrapper(ScheduledExecutorService service) {
			this.service = service;
		}

		@Override
		public <T> ListenableFuture<T> submit(final Callable<T> task) {
			final SettableFuture<T> future = SettableFuture.create();
			service.execute(new Runnable() {
				@Override
				public void run() {
					if (future.isCancelled()) {
						return;
					}
					try {
						future.set(task.call());
					} catch (Throwable t) {
						future.setException(t);
					}
				}
			});
			return future;
		}

		@Override
		public ListenableFuture<?> submit(Runnable task) {
			return submit(task, null);
		}

		@Override
		public <T> ListenableFuture<T> submit(final Runnable task, final T result) {
			return submit(new Callable<T>() {
				@Override
				public T call() {
					task.run();
					return result;
				}
			});
		}

		@Override
		public void execute(Runnable command) {
			service.execute(command);
		}

		@Override
		public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
			return service.schedule(command, delay, unit);
		}

		@Override
		public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
			return service.schedule(callable, delay, unit);
		}

		@Override
		public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period,
				TimeUnit unit) {
			return service.scheduleAtFixedRate(command, initialDelay, period, unit);
		}

		@Override
		public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay,
				TimeUnit unit) {
			return service.scheduleWithFixedDelay(command, initialDelay, delay, unit);
		}

		@Override
		public void shutdown() {
			service.shutdown();
		}

		@Override
		public List<Runnable> shutdownNow() {
			return service.shutdownNow();
		}

		@Override
		public boolean isShutdown() {
			return service.isShutdown();
		}

		@Override
		public boolean isTerminated() {
			return service.isTerminated();
		}

		@Override
		public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
			return service.awaitTermination(timeout, unit);
		}

		@Override
		public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
				throws InterruptedException {
			return service.invokeAll(tasks);
		}

		@Override
		public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout,
				TimeUnit unit) throws InterruptedException {
			return service.invokeAll(tasks, timeout, unit);
		}

		@Override
		public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
				throws InterruptedException, ExecutionException {
			return service.invokeAny(tasks);
		}

		@Override
		public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
				throws InterruptedException, ExecutionException, TimeoutException {
			return service.invokeAny(tasks, timeout, unit);
		}
	}
}
