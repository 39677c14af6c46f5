package app.sync;

/**
 * Long work that runs off the UI thread, usually behind a progress dialog.
 */
public interface BackgroundTask {

	/**
	 * Does the work; an interrupt ends it early.
	 */
	void perform() throws InterruptedException;

	/**
	 * Tells the task's listeners about a change of its state.
	 */
	void notifyListeners();
}
