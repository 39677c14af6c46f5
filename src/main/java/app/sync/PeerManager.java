package app.sync;

/**
 * Holds the handlers that wait for a peer's packets, under their keys.
 */
public interface PeerManager {

	/**
	 * The handler registered under the key; if there is none and register is set, the given
	 * handler is registered under it and returned.
	 */
	ConnectionHandler lookup(ConnectionKey key, boolean register, ConnectionHandler handler);

	/** Removes the handler registered under the key. */
	void unregister(PeerKey key);
}
