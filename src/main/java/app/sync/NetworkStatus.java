package app.sync;

/**
 * The program's network as a whole, for reports: the server info whose statistics are the traffic
 * counted on every connection (Services). It names no server address and opens no channels; the
 * transfer engine (FileSystemService) is given a server info of its own.
 */
public final class NetworkStatus {

	private static final ServerInfo SERVER_INFO = new ServerInfo(null, null, Services.getTrafficStats().getMonitor());

	private NetworkStatus() {
	}

	public static ServerInfo getServerInfo() {
		return SERVER_INFO;
	}
}
