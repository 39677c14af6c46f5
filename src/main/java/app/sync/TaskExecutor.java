package app.sync;

/**
 * AsyncExecutor that owns its threads and can be shut down.
 */
public interface TaskExecutor extends AsyncExecutor {

	void shutdown();
}
