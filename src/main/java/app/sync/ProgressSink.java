package app.sync;

/**
 * Shows the progress of a {@link ProgressDialog}; told after each change, on the UI thread.
 */
public interface ProgressSink {

	void updateProgress();
}
