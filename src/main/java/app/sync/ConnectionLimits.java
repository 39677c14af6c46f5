package app.sync;

/**
 * How many connections a {@link ConnectionPool} keeps and tries, and where its servers come from.
 */
public class ConnectionLimits {

    private final int maxPerService;
    private final int maxPerProxy;
    private final int maxConnections;
    private final AddressSource servers;

    /**
     * @param maxPerService connections a pool keeps open
     * @param maxPerProxy connection attempts pending at once
     * @param maxConnections consecutive failed attempts before the pool gives up
     * @param servers the servers of the pool's service, or null if the service has none of its own
     */
    public ConnectionLimits(int maxPerService, int maxPerProxy, int maxConnections, AddressSource servers) {
        this.maxPerService = maxPerService;
        this.maxPerProxy = maxPerProxy;
        this.maxConnections = maxConnections;
        this.servers = servers;
    }

    public int getMaxPerService() {
        return maxPerService;
    }

    public int getMaxPerProxy() {
        return maxPerProxy;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public AddressSource getServers() {
        return servers;
    }
}
