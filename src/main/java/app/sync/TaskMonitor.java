package app.sync;

/**
 * Monitor of a named task.
 */
public interface TaskMonitor extends Monitor {

	String getTaskName();
}
