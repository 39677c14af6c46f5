package app.sync;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on daemon threads named after the executor, as many as the tasks that run at once.
 */
public class NamedExecutor implements Executor {

	private final ExecutorService pool;

	public NamedExecutor(final String name) {
		final AtomicInteger count = new AtomicInteger();
		pool = Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, name + " " + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		});
	}

	@Override
	public void execute(Runnable task) {
		pool.execute(task);
	}
}
