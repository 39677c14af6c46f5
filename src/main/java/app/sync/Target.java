package app.sync;

/**
 * The target of a long operation that a progress dialog follows and the user can cancel.
 */
public interface Target {

	/**
	 * Throws if the operation was cancelled, so the worker stops.
	 */
	void check();
}
