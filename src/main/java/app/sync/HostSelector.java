package app.sync;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands out the servers of one service in turn, skipping those that failed until they answer again
 * or no other is left.
 */
class HostSelector {

    private static final Logger log = LoggerFactory.getLogger(HostSelector.class);

    /**
     * The only serializer a client can build (see {@link SerializerLookup}).
     */
    static final String DEFAULT_CODEC = "lanladex";

    private final int serviceId;

    private List<HostEntry> hosts;

    private final Set<HostEntry> unreachable = new HashSet<HostEntry>();

    private int next;

    private final int serviceIndex;

    /**
     * Servers from a list of "host:port" entries. A connect address, when given, replaces the list.
     */
    HostSelector(int serviceId, List<String> proxies, String connectAddress,
                 ConnectionLimits settings, boolean https, String waveletDomain) {
        this.serviceId = serviceId;
        List<HostEntry> list = new ArrayList<HostEntry>();
        if (connectAddress != null && connectAddress.length() > 0) {
            list.add(parse(connectAddress, https));
        } else if (proxies != null) {
            for (String proxy : proxies) {
                list.add(parse(proxy, https));
            }
        }
        this.hosts = list;
        this.serviceIndex = 0;
    }

    /**
     * Servers from the address source of the settings. A service without servers of its own is
     * served by the pool of the proxy service.
     */
    HostSelector(int serviceId, ConnectionLimits settings) {
        this.serviceId = serviceId;
        List<HostEntry> list = new ArrayList<HostEntry>();
        if (settings.getServers() != null) {
            for (HostAddress address : settings.getServers().getAddresses()) {
                list.add(new HostEntry(address.getHost(), address.getPort(), new ServerHost(DEFAULT_CODEC, true)));
            }
        }
        this.hosts = list;
        int proxyService = ServiceType.PROXY.ordinal();
        this.serviceIndex = list.isEmpty() && serviceId != proxyService ? proxyService : 0;
    }

    private static HostEntry parse(String hostPort, boolean secure) {
        int colon = hostPort.lastIndexOf(':');
        if (colon <= 0 || colon == hostPort.length() - 1) {
            throw new IllegalArgumentException("expected host:port, got " + hostPort);
        }
        String host = hostPort.substring(0, colon).trim();
        int port = Integer.parseInt(hostPort.substring(colon + 1).trim());
        return new HostEntry(host, port, new ServerHost(DEFAULT_CODEC, secure));
    }

    /**
     * @return the id of the pool that serves this service instead, or 0 if this pool does
     */
    int getServiceIndex() {
        return serviceIndex;
    }

    /**
     * Replaces the servers by those of a device list.
     */
    synchronized void setService(DeviceListMessage strategy) {
        List<HostEntry> list = new ArrayList<HostEntry>();
        for (DeviceInfoMessage device : strategy.getDevices()) {
            if (device.getAddress() == null || device.getPorts() == null) {
                continue;
            }
            for (int port : device.getPorts()) {
                list.add(new HostEntry(device.getAddress(), port, new ServerHost(DEFAULT_CODEC, device.isSecure())));
            }
        }
        hosts = list;
        unreachable.clear();
        next = 0;
    }

    /**
     * The next server in turn that is not marked unreachable; if all are, the next one in turn.
     */
    synchronized HostEntry nextHost() throws ConnectException {
        if (hosts.isEmpty()) {
            throw new ConnectException("no server address known for service " + serviceId);
        }
        for (int i = 0; i < hosts.size(); i++) {
            HostEntry candidate = hosts.get((next + i) % hosts.size());
            if (!unreachable.contains(candidate)) {
                next = (next + i + 1) % hosts.size();
                return candidate;
            }
        }
        HostEntry candidate = hosts.get(next % hosts.size());
        next = (next + 1) % hosts.size();
        return candidate;
    }

    synchronized void markUnreachable(InetSocketAddress address) {
        for (HostEntry host : hosts) {
            if (host.matches(address)) {
                unreachable.add(host);
                log.debug("server " + host + " marked unreachable");
            }
        }
    }

    synchronized void markReachable(InetSocketAddress address) {
        for (HostEntry host : hosts) {
            if (host.matches(address)) {
                unreachable.remove(host);
            }
        }
    }
}
