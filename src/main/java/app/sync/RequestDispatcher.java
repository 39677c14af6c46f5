package app.sync;

/**
 * Carries the poll requests of a container to the storage service.
 */
public interface RequestDispatcher {

	/** callback hears about the connection that the polls of key go through. */
	void registerCallback(ConnectionListener callback, ElementKey key);

	/**
	 * Asks for the changes to targets in the container key since revision, signed with token;
	 * listener hears the answer.
	 */
	void poll(PollingListener listener, ElementKey key, ChildKey[] targets, int revision, Session2 token);
}
