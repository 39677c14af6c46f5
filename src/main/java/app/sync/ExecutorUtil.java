package app.sync;

import java.util.concurrent.Executor;

/**
 * Executor helpers.
 */
public final class ExecutorUtil {

	private static final Executor DIRECT = new DirectExecutor();

	private ExecutorUtil() {
	}

	/**
	 * Returns an executor that runs each task in the thread that calls execute.
	 */
	public static Executor directExecutor() {
		return DIRECT;
	}

	private static final class DirectExecutor implements Executor {
		@Override
		public void execute(Runnable command) {
			command.run();
		}

		@Override
		public String toString() {
			return "directExecutor";
		}
	}
}
