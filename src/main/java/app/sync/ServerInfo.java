package app.sync;

/**
 * The server the program works with: its address, how connections to its services are opened,
 * and the statistics of the traffic with it.
 */
public class ServerInfo {

	private final ServerAddress serverAddress;

	private final ServiceChannelFactory channelFactory;

	private final TrafficMonitor statistics;

	public ServerInfo(ServerAddress serverAddress, ServiceChannelFactory channelFactory, TrafficMonitor statistics) {
		this.serverAddress = serverAddress;
		this.channelFactory = channelFactory;
		this.statistics = statistics;
	}

	public ServerAddress getServerAddress() {
		return serverAddress;
	}

	public ServiceChannelFactory getChannelFactory() {
		return channelFactory;
	}

	/** The traffic counted so far; its toString gives the rates and totals. */
	public TrafficMonitor getStatistics() {
		return statistics;
	}
}
