package app.sync;

/**
 * Supplies the candidate addresses a {@link SocketConnection} probes, with the ports the servers
 * listen on.
 */
public abstract class AddressSource {

    /**
     * Ports tried by debug builds.
     */
    protected final int[] debugPorts = { 8443, 443 };

    /**
     * Ports tried by release builds, the first ones most likely to pass firewalls.
     */
    protected final int[] releasePorts = { 443, 80, 8443 };

    /**
     * @return every host and port to try, in order
     */
    public abstract HostAddress[] getAddresses();

    /**
     * @return a name for the source, for logging
     */
    public abstract String getName();

    /**
     * @return the proxy to connect through, or null for a direct connection
     */
    public abstract ProxySettings getProxySettings();
}
