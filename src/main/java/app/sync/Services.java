package app.sync;

/**
 * Shared access to the program's services: the host's registry, the traffic counted on every
 * connection, the state of the server connection and the event hub.
 */
public final class Services {

	/**
	 * Eager, so that traffic is counted from the first use of this class on; the monitor registers
	 * itself with the connections when it is made.
	 */
	private static final Services instance = new Services();

	private final TrafficStats traffic = new TrafficStats(new TrafficMonitor());

	private Services() {
	}

	public static Services getInstance() {
		return instance;
	}

	public static Services getDefault() {
		return instance;
	}

	/**
	 * The running host's registry; null until the host has one.
	 */
	public ServiceRegistry getRegistry() {
		return AppHost.getInstance().getRegistry();
	}

	/** Sends mails through the server for the logged-in account. */
	public LinkBuilder getLinkBuilder() {
		return new LinkBuilder();
	}

	public TrafficStats getTransport() {
		return traffic;
	}

	public static TrafficStats getTrafficStats() {
		return instance.traffic;
	}

	/**
	 * The state of the shared proxy's connection, read live.
	 */
	public static ConnectionMonitor getConnectionMonitor() {
		return new ConnectionMonitor(SharedProxy.getInstance().getStatus());
	}

	public static EventHub getEventBus() {
		return EventHub.getInstance();
	}
}
