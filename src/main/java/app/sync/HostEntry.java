package app.sync;

import java.net.InetSocketAddress;

/**
 * One server address a pool can connect to.
 */
public class HostEntry {

    private final String address;
    private final int port;
    private final ServerHost host;

    public HostEntry(String address, int port, ServerHost host) {
        this.address = address;
        this.port = port;
        this.host = host;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public ServerHost getHost() {
        return host;
    }

    boolean matches(InetSocketAddress remote) {
        if (remote == null || remote.getPort() != port) {
            return false;
        }
        if (address.equals(remote.getHostString())) {
            return true;
        }
        return remote.getAddress() != null && address.equals(remote.getAddress().getHostAddress());
    }

    @Override
    public String toString() {
        return address + ":" + port + (host.isSecure() ? " (ssl)" : "");
    }
}
