package app.sync;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Scheduled executor whose submitted tasks report through a ListenableFuture.
 */
public interface TaskExecutor extends ScheduledExecutorService, AsyncExecutor {
}
