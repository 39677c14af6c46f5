package app.sync;

/**
 * Progress display of a task: its current step, its absolute and added work, and its end.
 */
public interface ProgressMonitor {

	void setSubTask(String title);

	/**
	 * Sets the total work done so far.
	 */
	void setWorked(long work);

	/**
	 * Adds an amount of work done.
	 */
	void worked(long work);

	void taskDone();
}
