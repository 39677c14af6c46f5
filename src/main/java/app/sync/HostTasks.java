package app.sync;

/**
 * The tasks of an ActionHost: gives the listener told about task changes, or null.
 */
public interface HostTasks {
	TaskListener getTaskListener();

	/** Same listener as getTaskListener. */
	TaskListener getListener();
}
