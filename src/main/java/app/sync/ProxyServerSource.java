/*
 * Address source that combines a subclass-supplied server list with a port list chosen by build
 * type to produce host addresses. The application info, when present, can narrow the ports to one
 * allowed port and supplies proxy settings; without it every port is used and no proxy settings
 * are returned.
 */
package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ProxyServerSource extends AddressSource {
    private static final Logger log = LoggerFactory
            .getLogger(ProxyServerSource.class);
    private final String name;
    
    protected final IApplicationInfo applicationInfo;

    public ProxyServerSource(IApplicationInfo applicationInfo) {
        // Without an explicit name, a fixed default name is used.
        this(applicationInfo, "Nimbusbox");
    }
    
    public ProxyServerSource(IApplicationInfo info, String name) {
        this.name = name;
        this.applicationInfo = info;
    }

    @Override
    @SneakyThrows
    public final HostAddress[] getAddresses() {
        ServerAddress[] addresses = ArrayUtil.copyOf(loadServers());
        int[] ports = Debug.isDebugBuild() ? debugPorts : releasePorts;
        Integer allowedPort = getAllowedPort();
        // With no allowed-port setting, or one that did not parse, every server is paired with
        // every port in the list.
        if (allowedPort == null) {
            return buildServers(addresses, ports);
        }
        boolean found = false;
        for (int allowed : ports) {
            if (allowed == allowedPort.intValue()) {
                found = true;
                break;
            }
        }
        // An allowed port outside the active port list is a configuration error; @SneakyThrows
        // lets this checked exception leave a method whose signature declares none.
        if (!found) {
            throw new ConfigurationException(
                    "config parameter 'server.proxy.allowedport' has value "
                            + allowedPort + ", which isn't one of "
                            + Arrays.toString(ports));
        }
        return buildServers(addresses, allowedPort.intValue());
    }

    private static HostAddress[] buildServers(ServerAddress[] addresses,
            int... ports) {
        assert ports != null && ports.length > 0 : "at least one port is needed";
        // Builds the full cross product in server-major order: servers A and B with ports p and q
        // give A:p, A:q, B:p, B:q; the list is presized to that count.
        List<HostAddress> hosts = new ArrayList<HostAddress>(addresses.length
                * ports.length);
        for (ServerAddress a : addresses) {
            for (int p : ports) {
                hosts.add(new HostAddress(a, p));
            }
        }
        return hosts.toArray(new HostAddress[hosts.size()]);
    }

    private Integer getAllowedPort() {
        if (applicationInfo != null) {
            String portValue = applicationInfo
                    .getProperty("server.proxy.allowedport");
            try {
                // A missing property gives null; an unparsable one is logged and also gives null,
                // so a bad value falls back to all ports rather than failing.
                return portValue == null ? null : Integer.valueOf(portValue);
            } catch (NumberFormatException x) {
                log.error("config parameter 'server.proxy.allowedport' has unparsable value '"
                        + portValue + "'");
                return null;
            }
        }
        return null;
    }

    protected abstract ServerAddress[] loadServers()
            throws ConfigurationException;

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final ProxySettings getProxySettings() {
        // Returns null when the debug switch disables proxies or when there is no application
        // info.
        if (!Debug.proxyDisabled && applicationInfo != null) {
            return new ProxySettings(applicationInfo);
        } else {
            return null;
        }
    }
}
