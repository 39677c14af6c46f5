package app.sync;

/**
 * Guards one location of an account's sync and backup tasks: says which tasks may use the
 * location, and keeps a listener per task that is told when the task must stop using it.
 */
public interface LocationAccess {

	/** Whether the task may use the location. A denied task is removed. */
	boolean isAllowed(ElementKey task);

	/**
	 * Registers the listener to be told, with the location, when the task has to go.
	 *
	 * @return true if the task was not registered yet
	 */
	boolean register(TaskRemovalListener listener, ElementKey task);
}
