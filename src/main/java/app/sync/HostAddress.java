package app.sync;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * A host (name or numeric address) and a port to connect to. Two entries are equal when host and
 * port are, so a numeric address built from a lookup matches an earlier one.
 */
public class HostAddress {

    private final String host;
    private final int port;
    private InetAddress resolved;

    public HostAddress(ServerAddress address, int port) {
        this.host = address.toAddressString();
        this.port = port;
    }

    /**
     * A numeric address, as returned by {@link #resolve()}.
     */
    public HostAddress(byte[] address, int port) throws UnknownHostException {
        this.resolved = InetAddress.getByAddress(address);
        this.host = resolved.getHostAddress();
        this.port = port;
    }

    /**
     * Forgets an earlier lookup, so the next resolve asks the name service again.
     */
    public void prepare() {
        if (!isNumeric()) {
            resolved = null;
        }
    }

    /**
     * @return the numeric address of the host
     */
    public byte[] resolve() throws UnknownHostException {
        return getInetAddress().getAddress();
    }

    public InetAddress getInetAddress() throws UnknownHostException {
        if (resolved == null) {
            resolved = InetAddress.getByName(host);
        }
        return resolved;
    }

    private boolean isNumeric() {
        return resolved != null && host.equals(resolved.getHostAddress());
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HostAddress))
            return false;
        HostAddress other = (HostAddress) o;
        return port == other.port && host.equals(other.host);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { host, port });
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
