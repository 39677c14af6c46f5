package app.sync;

/**
 * The state of the connection to the storage server.
 */
public enum ConnectionState {
	ONLINE, OFFLINE, CONNECTING
}
