package app.sync;

/**
 * Told when the task registered for a location has to go.
 */
public interface TaskRemovalListener {

	void onTaskRemoved(Location key);
}
