package app.sync;

/**
 * Tells the state of the server connection from its {@link ConnectionStatus}.
 */
public class ConnectionMonitor {

	private final ConnectionStatus status;

	public ConnectionMonitor(ConnectionStatus status) {
		this.status = status;
	}

	/**
	 * Online wins over connecting; neither means offline.
	 */
	public ConnectionState getState() {
		if (status.isOnline()) {
			return ConnectionState.ONLINE;
		}
		if (status.isConnecting()) {
			return ConnectionState.CONNECTING;
		}
		return ConnectionState.OFFLINE;
	}
}
