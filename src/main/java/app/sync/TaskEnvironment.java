package app.sync;

/**
 * What a running sync task needs from the application around it: the stores behind the task's
 * locations.
 */
public interface TaskEnvironment {

	/**
	 * The store behind a location of a task (a local folder, a device folder or an account
	 * folder); null while it can't be reached yet.
	 */
	RemoteFileStore resolveLocation(Location location);
}
