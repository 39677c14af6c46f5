package app.sync;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Makes TaskExecutors out of plain executor services.
 */
public final class DirectExecutors {

	private DirectExecutors() {
	}

	/**
	 * Runs the tasks on the given service; each submitted task completes its future with its
	 * result or its exception.
	 */
	public static TaskExecutor wrap(final ExecutorService service) {
		return new TaskExecutor() {
			@Override
			public void execute(Runnable command) {
				service.execute(command);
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
			public void shutdown() {
				service.shutdown();
			}
		};
	}
}
