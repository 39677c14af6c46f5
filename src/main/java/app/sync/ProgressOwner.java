package app.sync;

/**
 * Owner of a download's progress, told whenever the progress changes.
 */
public interface ProgressOwner {

	void progressChanged();
}
