package app.sync;

/**
 * Opens a path (as given in a status link) in an ActionHost.
 */
public interface PathOpener {
	void open(String path) throws FeedbackException, CancelException2;
}
