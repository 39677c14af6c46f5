/*
 * Shares the setup and teardown that concrete discovery clients need. The constructor builds the
 * capability factories, gets a discovery manager from the client factory and registers itself with
 * it, and creates a ten-thread scheduled pool wrapped as a task executor. Device appear, disappear
 * and update callbacks from the manager each call the subclass's scheduleRefresh, while host
 * callbacks do nothing. createSession wires a device connection and a capabilities object to the
 * shared executor, factories and client factory, and attaches both to a new RoofDevice. dispose
 * unregisters from the manager, disposes and clears the context's devices under its lock, then
 * stops the executor and the client factory.
 */
package app.sync;

import com.lanladex.roof.capabilities.Capabilities;
import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.capabilities.ICapabilityFactory;
import com.lanladex.roof.discovery.Device;
import com.lanladex.roof.discovery.DiscoveryManager;
import com.lanladex.roof.discovery.Host;
import com.lanladex.roof.discovery.IDiscoveryClient;
import com.lanladex.roof.discovery.IDiscoveryManager;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base implementation of IDiscoveryClient.
 */
public abstract class AbstractDiscoveryClient implements IDiscoveryClient, DiscoveryContext {

    /**
     * Protected and static so that ListenerNotifier, in the same package, logs through this same
     * logger.
     */
    protected final static Logger log = LoggerFactory.getLogger(AbstractDiscoveryClient.class);

    protected final ApplicationContext context;
    protected final Config config;
    protected TaskExecutor executor;

    protected IDiscoveryManager discoveryManager;

    protected final ClientFactory clientFactory;

    private final ListenerList<DiscoveryListener> listeners;

    /**
     * Built once in the constructor and handed to every Capabilities that createSession makes, so
     * all sessions share one factory map.
     */
    private Map<Class<?>, ICapabilityFactory<?>> capabilityFactories;

    public AbstractDiscoveryClient(Config config, ApplicationContext context, ClientFactory clientFactory) {
        this.clientFactory = clientFactory;
        this.config = config;
        this.context = context;

        this.capabilityFactories = Capabilities.createCapabilityFactories(clientFactory);
        // Any Throwable from creating or registering the manager is logged and swallowed; the
        // manager is then left null, which isStarted reports as not started and dispose skips.
        try {
            this.discoveryManager = clientFactory.createDiscoveryManager();
            this.discoveryManager.addClient(this);
        } catch (Throwable e) {
            log.error("failed to initialize discovery manager", e);
            discoveryManager = null;
        }

        // Ten core threads; when the pool rejects a task, CallerRunsPolicy runs it on the
        // submitting thread instead of throwing.
        final TaskExecutor executor = DirectExecutors
                .wrap(new ScheduledThreadPoolExecutor(10, Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.CallerRunsPolicy()));
        this.executor = executor;

        listeners = new ListenerList<DiscoveryListener>();
    }

    @Override
    public ApplicationContext getContext() {
        return this.context;
    }

    @Override
    public Config getConfig() {
        return config;
    }

    /**
     * Called on every device appear, disappear or update event; the callers here ignore the
     * returned Future.
     */
    protected abstract Future<?> scheduleRefresh();    

    @Override
    public void deviceAppeared(final Device device) {
        if (log.isDebugEnabled())
            log.debug("device appeared: " + device);
        scheduleRefresh();
    }

    @Override
    public void deviceDisappeared(final Device device) {
        if (log.isDebugEnabled())
            log.debug("device disappeared: " + device);
        scheduleRefresh();
    }

    @Override
    public void deviceUpdated(final Device device) {
        if (log.isDebugEnabled())
            log.debug("device updated: " + device);
        scheduleRefresh();
    }

    @Override
    public void hostAppeared(final Host host) {
    }

    @Override
    public void hostDisappeared(final Host host) {
    }

    @Override
    public void hostUpdated(final Host host) {
    }

    public void addListener(DiscoveryListener listener) {
        log.debug("add discovery listener: " + listener);
        listeners.add(listener);
    }

    public void removeListener(DiscoveryListener listener) {
        listeners.remove(listener);
    }

    /**
     * Calls onDevicesChanged on each registered listener through a ListenerNotifier visitor;
     * nothing in this class calls it, so subclasses decide when listeners hear of changes.
     */
    protected void notifyListeners() {
        Visitor v = new ListenerNotifier(this);
        listeners.visitAll(v);
    }

    /**
     * True only when the constructor obtained and registered a discovery manager without error.
     */
    public boolean isStarted() {
        return discoveryManager != null ? true : false;
    }

    @Override
    public Scheduler getState() {
        return Scheduler.DEFAULT;
    }

    /**
     * The connection, capabilities and device all get the same authentication provider and
     * executor, and capabilities is given the connection so its calls go through that one
     * connection.
     */
    protected RoofDevice createSession(DeviceDescriptor descriptor,
            IAuthenticationProvider authenticationProvider) {
        DeviceConnection targetDeviceConnection = new DeviceConnection(
                descriptor.getDeviceId(), getConfig().getClientId(),
                authenticationProvider);
        targetDeviceConnection.setAsyncExecutor(executor);
        targetDeviceConnection.setClientFactory(clientFactory);

        Capabilities targetCapabilities = new Capabilities();
        targetCapabilities.setCapabilityFactories(capabilityFactories);
        targetCapabilities.setAsyncExecutor(executor);
        targetCapabilities.setDeviceConnection(targetDeviceConnection);
        targetCapabilities.setAuthenticationProvider(authenticationProvider);
        targetCapabilities.setClientFactory(clientFactory);

        RoofDevice targetDevice = new RoofDevice(descriptor, this, executor,
                authenticationProvider);
        targetDevice.setDeviceConnection(targetDeviceConnection);
        targetDevice.setCapabilities(targetCapabilities);

        return targetDevice;
    }

    public void dispose() {
        // release discovery resources
        if (discoveryManager != null) {
            discoveryManager.removeClient(this);
            // The manager is shut down only when it is not the concrete DiscoveryManager type;
            // otherwise it is just unregistered.
            if (!(discoveryManager instanceof DiscoveryManager))
                discoveryManager.shutdown();
        }

        // Devices are disposed and cleared while holding the context's devices lock, so other code
        // that synchronizes on it never sees a half-cleared list.
        synchronized (context.getDevicesLock()) {
            for (RoofDevice device : context.getDevices()) {
                device.dispose();
            }
            context.clearDevices();
        }
        // The executor and client factory are released last, after the devices that were given
        // them have been disposed.
        executor.shutdown();
        clientFactory.dispose();
    }

}
