package app.sync;

/**
 * A window that hosts a file browser on one session: its views, navigator, tasks and error
 * reporting. Actions, dialogs and panes are given one to act in.
 */
public interface ActionHost {

	/** The session this host browses. */
	AccountRegistry getSession();

	/** The session used as client for panels opened from this host. */
	Session2 getClient();

	/** The session whose shares and syncs dialogs of this host work on. */
	Session2 getShareDialog();

	/** Name of the host, used as title and by openers. */
	String getHost();

	Object getPane();

	HostView getView();

	HostView getViewer();

	Navigator getNavigator();

	PathOpener getPathOpener();

	HostTasks getTasks();

	/** Number of news items not read yet. */
	int getUnreadNewsCount();

	/** Commits pending navigation, showing its result. */
	void commit();

	void refresh();

	/** Shows an error to the user. */
	void report(Exception error);

	/** Shows the error to the user, as report does. */
	default void showError(FeedbackException error) {
		report(error);
	}

	/** The tasks' configuration: the host's tasks. */
	default HostTasks getConfiguration() {
		return getTasks();
	}

	/** The connection to the storage service that the host's changes go through. */
	default SharedProxy getSyncService() {
		return SharedProxy.getInstance();
	}

	/** Sends the user's requests to the service of the host's session. */
	default SessionDispatcher getDispatcher() {
		return new SessionDispatcher(getSession());
	}

	/** Where items of this host are opened. */
	default ViewerRegistry getViewerRegistry() {
		return new ViewerRegistry();
	}
}
