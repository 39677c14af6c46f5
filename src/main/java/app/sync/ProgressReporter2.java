package app.sync;

/**
 * Receives progress and problems from a long operation.
 */
public interface ProgressReporter2 {

	/**
	 * Adds an amount of work done.
	 */
	void worked(long work);

	/**
	 * Reports a problem; a monitor that can cancel stops the work at its next check.
	 */
	void notifyProblem(Throwable t);
}
