package app.sync;

/**
 * The connections a route manager keeps to the sources of linked content, by key.
 */
public interface Connections {

	/** listener hears about the connection that the content of key comes through. */
	void addListener(ChildKey key, ConnectionListener listener);
}
