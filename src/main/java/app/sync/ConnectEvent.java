package app.sync;

import java.net.SocketAddress;

/**
 * A client's connection to a server was opened.
 */
public class ConnectEvent {

	private final SocketAddress remoteAddress;

	public ConnectEvent(SocketAddress remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	@Override
	public String toString() {
		return "connected to " + remoteAddress;
	}
}
