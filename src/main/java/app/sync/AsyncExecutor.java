package app.sync;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Executor whose submitted tasks report through a ListenableFuture.
 */
public interface AsyncExecutor extends Executor {

	<T> ListenableFuture<T> submit(Callable<T> task);
}
