/*
 * Keeps a set of open CommandClient connections for one service and opens new ones toward a target
 * count. connectLoop reserves attempt slots under the pool's monitor and starts asynchronous
 * connects to hosts picked by the HostSelector. onConnected and onConnectFailed update the shared
 * counters and call notifyAll to wake waiting loops. leastBusy and acquire run this loop before
 * handing out a client, so callers can block until enough connections exist or attempts finish.
 */
package app.sync;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLContext;

import org.jboss.netty.channel.ChannelFuture;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionPool {

    final static Logger log = LoggerFactory.getLogger(ConnectionPool.class);


    private final int serviceId;

    private final ConnectionLimits settings;

    private final ExecutorService executor;

    private final SSLContext sslContext;

    private final ProtocolInitializationMessage connectionConfig;

    /**
     * open and established connections
     */
    final List<CommandClient> connections;

    /**
     * Chooses the next host and tracks reachability; a positive service index from it makes
     * acquire hand out a client of another pool.
     */
    private final HostSelector proxyPool;

    /**
     * pending attempts to connect.
     */
    private int pendingCount;

    /**
     * Failed attempts since the last successful connection, because onConnected sets it back to
     * zero; once it reaches the failure limit and nothing is pending, connectLoop gives up with a
     * ConnectException.
     */
    private int failureCount;


    public ConnectionPool(int serviceId, boolean https, String waveletDomain, List<String> proxies,
                          String connectAddress, ConnectionLimits settings, SSLContext sslContext,
                          ExecutorService executor, ProtocolInitializationMessage connectionConfig) {
        this.serviceId = serviceId;
        this.executor = executor;
        this.settings = settings;
        this.sslContext = sslContext;
        this.connectionConfig = connectionConfig;
        // The passed message is changed in place, so another pool sharing the same object sees
        // these two values replaced.
        this.connectionConfig.serviceId = serviceId;
        this.connectionConfig.role = NodeRole.FRONTEND;

        connections = new ArrayList<CommandClient>();
        proxyPool = new HostSelector(serviceId, proxies, connectAddress,
                settings, https, waveletDomain);
        pendingCount = 0;
    }

    public ConnectionPool(int serviceId, ConnectionLimits settings, SSLContext sslContext,
                          ExecutorService executor, ProtocolInitializationMessage connectionConfig) {
        this.serviceId = serviceId;
        this.settings = settings;
        this.executor = executor;
        this.sslContext = sslContext;
        this.connectionConfig = connectionConfig;
        this.connectionConfig.serviceId = serviceId;
        this.connectionConfig.role = NodeRole.FRONTEND;

        connections = new ArrayList<CommandClient>();
        proxyPool = new HostSelector(serviceId, settings);
        pendingCount = 0;
    }

    public void start() {
        openConnections(settings.getMaxPerService());
    }



    public CommandExecutor acquire(HashMap<Integer, ConnectionPool> servicePools) {
        // HashMap.get yields null when no pool is registered under that index; only the own-pool
        // branch below starts connections.
        if (proxyPool.getServiceIndex() > 0) {
            // use foreign pool for this service
            return new ServiceClient(servicePools.get(proxyPool.getServiceIndex()), serviceId);
        } else {
            openConnections(settings.getMaxPerService());
            return new ServiceClient(this, serviceId);
        }
    }

    /**
     * Tries to reach the given number of connections. Invokes nonblocking
     * calls to initiate the connections.
     */
    protected void openConnections(int target) {
        // The per-proxy limit becomes the cap on in-flight attempts, and the max-connections
        // setting becomes the failure limit.
        connectLoop(target, settings.getMaxPerProxy(), settings.getMaxConnections());
    }

    /**
     * Fills the pool first, which can block, then picks the smallest pending count under the
     * monitor; ties keep the earlier client and an empty list gives null. With pending counts 3,
     * 1, 1 the second client is returned.
     */
    protected CommandClient leastBusy() {
        openConnections(settings.getMaxPerService());
        CommandClient least = null;
        int minPending = Integer.MAX_VALUE;
        synchronized (this) {
            for (CommandClient client : connections) {
                if (client.getPendingCount() < minPending) {
                    minPending = client.getPendingCount();
                    least = client;
                }
            }
        }
        return least;
    }

    public synchronized void setStrategy(DeviceListMessage strategy) {
        this.proxyPool.setService(strategy);
    }

    /**
     * Each pass reserves one attempt slot under the monitor, then connects and sleeps 200 ms
     * outside it so callbacks can take the lock. With target 3 and maxPending 2, two passes raise
     * pendingCount to 2 and the third waits for a callback; once open plus pending reach 3 it
     * waits again, and it ends when three are open.
     */
    protected void connectLoop(int targetConnections, int maxPending, int maxFailures) {
        try {
            boolean done = false;

            while (!done) {


                synchronized (this) {
                    // wait if pending connection attempts are too many
                    while (pendingCount >= maxPending) {
                        // wait releases the monitor until onConnected or onConnectFailed calls
                        // notifyAll.
                        wait();
                    }
                    // check if we reached target
                    if (connections.size() >= targetConnections) {
                        done = true;
                        continue;
                    } else
                        // wait if we already have target with pending attempts
                        if (connections.size() + pendingCount >= targetConnections) {
                            wait();
                            continue;
                        }
                    // if failures are too many, but still outstanding pending connections, we'll wait for those
                    while (failureCount >= maxFailures && pendingCount > 0) {
                        wait();
                    }
                    // if no attempts are pending and failures are max, then declare that we're unable to connect
                    if (failureCount >= maxFailures) {
                        throw new ConnectException("Could not connect to a proxy server, giving up after " + failureCount + " failures");
                    }
                    // Counted before connectTo so other loops see this attempt; only the two
                    // connection callbacks release it again.
                    pendingCount++;
                }
                connectTo(proxyPool.nextHost());

                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
            // The loop then returns normally short of the target, so leastBusy still scans the
            // list and may return null.
            log.info("openConnections was interrupted", e);
            Thread.currentThread().interrupt(); // reset interrupt
        } catch (ConnectException e) {
            // rethrown unchecked, as the callers do not declare it
            throw sneakyThrow(e);
        }
    }


    /**
     * Sends out a connection request that should complete sometimes in the future.
     */
    protected void connectTo(HostEntry host) {
        InetSocketAddress remoteAddress = new InetSocketAddress(host.getAddress(), host.getPort());

        ProxySettings proxySettings = new ProxySettings(Globals.config);


        ProxyConfig proxyConfig = proxySettings.isProxyEnabled() ?
                new ProxySettings2(proxySettings.getProxyHost(), proxySettings.getProxyPort(),
                        proxySettings.getProxyUser(), proxySettings.getProxyPassword()) :
                new DirectProxyConfig();

        log.info("trying to open connection to " + remoteAddress +
                (proxyConfig.isProxy() ? " over proxy /" + proxyConfig.getProxyHost() + ":" + proxyConfig.getProxyPort() : "") +
                " for service " + serviceId);
        // establish client connection
        CommandClient client = new CommandClient(new ClientConfig(remoteAddress, proxyConfig),
                host.getHost().getServiceType(),
                connectionConfig, null);
        // SSL is used only for hosts marked secure; the returned future completes later and
        // reports through the listener.
        ChannelFuture connect = client.connect(host.getHost().isSecure() ? sslContext : null);
        // add listener to callback to connect
        connect.addListener(new ChannelConnectListener(this, client ));
    }

    /**
     * Frees the attempt slot and counts a failure before waking waiters; the client is handed to a
     * ConnectionDropper task on the executor instead of being handled here under the monitor.
     */
    protected synchronized void onConnectFailed(CommandClient client, ChannelFuture future) {
        pendingCount--;
        failureCount++;
        // report connection failure to host selector
        proxyPool.markUnreachable((InetSocketAddress) client.getRemoteAddress());
        notifyAll();
        log.warn("connection attempt failed", future.getCause());
        dropConnection(client, true);
    }

    private void dropConnection(CommandClient client, boolean failedAttempt) {
        executor.submit(new ConnectionDropper(this, client, failedAttempt));
    }


    protected synchronized void onConnected(CommandClient client) {
        client.getCloseFuture().addListener(new ChannelCloseListener(this, client));
        connections.add(client);
        pendingCount--;
        failureCount = 0;
        // report connection success to host selector
        proxyPool.markReachable((InetSocketAddress) client.getRemoteAddress());
        notifyAll();
        log.info("connection successfully opened to " + client.getRemoteAddress());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
