package app.sync;

/**
 * Progress of a running piece of work, which can also be cancelled through it.
 */
public interface Monitor {

	void setSubTask(String title);

	/**
	 * Adds an amount of work done.
	 */
	void worked(long work);

	/**
	 * Throws if the work was cancelled or a problem was reported, so the worker stops.
	 */
	void check();

	void done();
}
