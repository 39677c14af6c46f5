/*
 * Wraps a native network discovery library: the constructor loads the platform's native libraries,
 * runs the native application on a daemon thread and exposes device, host and client operations as
 * native calls. The constructor blocks until native init returns or fails, then marks the manager
 * running. The thread clears that flag and completes shutdownFuture once startPALApplication
 * returns, which shutdown triggers by stopping the application. Clients are tracked with their
 * native ids so removeClient can release them, and getHost matches a device to a host by
 * 32-character id strings.
 */
package com.lanladex.roof.discovery;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.log.LoggerJNI;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import lombok.SneakyThrows;

import app.sync.Debug;
import app.sync.DeviceType;
import app.sync.ImageSupportSettings;
import app.sync.ListenableFuture;
import app.sync.Services;
import app.sync.SettableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final public class DiscoveryManager implements IDiscoveryManager {
    private static final Logger log = LoggerFactory.getLogger(DiscoveryManager.class);
    public static final int DISCOVERY_PORT = 4448;
    // store the registered clients to be able to properly delete them natively
    private Map<IDiscoveryClient,Long> registeredClients = new HashMap<IDiscoveryClient, Long>();


    /**
     * Written by the constructor and the discovery thread and read from other threads, hence
     * volatile; addClient refuses clients while it is false.
     */
    volatile boolean running = false;


    private Thread discoveryThread;
    /**
     * Completed with null only when startPALApplication returns; if init throws, the discovery
     * thread ends before then and this future stays incomplete.
     */
    SettableFuture<Void> shutdownFuture = SettableFuture.create();

    public DiscoveryManager () {
        this(DeviceType.PC);
    }

    /**
     * Constructs a discovery manager for the given DeviceType.
     * 
     * @param deviceType the type of device the discovery runs on.
     */
    public DiscoveryManager (final DeviceType deviceType) {
        // Loading the native libraries
        if (Debug.isAndroid){
            System.loadLibrary("RoofLibJNI");
            log.info("Android Roof library loaded");
        }
        else{
            LoggerJNI.addDefaultLogger();
            // Platform code 0 or 1 adds extra libraries before the common ones; any other code
            // loads only the common set.
            if (Services.getInstance().getRegistry().get(ImageSupportSettings.class).getPlatform()==0){
                System.loadLibrary("glib-2-vs9");
                System.loadLibrary("gthread-2-vs9");
            }
            else if(Services.getInstance().getRegistry().get(ImageSupportSettings.class).getPlatform()==1){
                System.loadLibrary("iconv.2");
                System.loadLibrary("intl.8");
                System.loadLibrary("glib-2.0.0");
                System.loadLibrary("gthread-2.0.0");
            }

            // Every library must be loaded before the discovery thread calls init, because the
            // native methods of this class resolve only against loaded libraries.
            System.loadLibrary("bwPAL_impl");
            System.loadLibrary("bwDeviceIdentification");
            System.loadLibrary("bwLanladexID");
            System.loadLibrary("bwGenericID_impl");
            System.loadLibrary("bwMMI_impl");
            System.loadLibrary("Discovery");
            System.loadLibrary("bwSerialize");
            System.loadLibrary("NetworkProtocol");
            System.loadLibrary("NetworkDiscovery");
            System.loadLibrary("DiscoveryJNI");
        }

        // Released once init returns or fails, so the constructor waits for initialisation but not
        // for startPALApplication, which blocks until the application is stopped.
        final CountDownLatch latch = new CountDownLatch(1);
        final boolean[] initialised = new boolean[1];
        discoveryThread= new Thread("Discovery thread") {
            @Override
            public void run() {
                try {
                    init(deviceType.getCode());
                    // Reached only if init returns normally; if it throws, the latch is still
                    // released, initialised stays false and the thread ends without starting the
                    // application.
                    initialised[0] = true;
                } finally {
                    latch.countDown();
                }
                startPALApplication();
                running = false;
                shutdownFuture.set(null);
            }
        };
        // Daemon, so the blocking native application does not keep the JVM alive.
        discoveryThread.setDaemon(true);
        discoveryThread.start();
        try {
            latch.await();
            // short grace period after initialization before marking discovery as running
            Thread.sleep(100);
            running = initialised[0];
        } catch (InterruptedException e) {
            // On interrupt running stays false and the interrupt flag is restored for the caller.
            Thread.currentThread().interrupt();
        }
    }

    final native void init(int deviceTypeCode);


    /**
     * Runs the discovery application; returns once it has been stopped.
     */
    final native void startPALApplication();
	
	/**
	 * Called when this DiscoveryManager instance is not needed anymore.
	 */
    @Override
    public ListenableFuture<Void> shutdown(){
		stopPALApplication();
	    return shutdownFuture;
	}
	
	
	private synchronized native void stopPALApplication();
	
	/**
	 * Restarts the network discovery.
	 */
    @Override
    public void restart() {
		restartNetworkDiscovery();
	}
	
	
	private synchronized native void restartNetworkDiscovery();
	
	/**
	 * 
	 * @param client A class implementing the interface IDiscoveryClient.
	 */
	@Override
    public synchronized void addClient (IDiscoveryClient client) {
        if (running) {
            long clientId = addClientInternal(client);

            // A zero id from the native side is not stored, so a later removeClient finds nothing
            // to release for that client.
            if (clientId != 0) {
                registeredClients.put(client, clientId);
            }
        } else {
            log.error("failed to add discovery client, discovery not running");
        }
	}
	
	
	private native long addClientInternal (IDiscoveryClient client);

	@Override
    public synchronized void removeClient (IDiscoveryClient client) {
        // Removing first means a second call for the same client, or one never added, finds no id
        // and skips the native call.
        Long clientId = registeredClients.remove(client);

        if (clientId != null) {
            removeClientInternal(clientId);
        }
	}
	
	private native void removeClientInternal(long clientId);
	
	/**
	 * @return List of all discovered devices.
	 */
	@Override
    public native Device[] listDevices();

    @Override
    public native boolean hasDevice(DeviceId deviceId);

	/**
	 * @return List of all discovered hosts.
	 */
	@Override
    public native Host[] listHosts();

    @Override
    public native boolean hasHost(DeviceId deviceId);

    @Override
	public boolean isRunning() {
		return running;
	}

    @Override
    @SneakyThrows
    public Host getHost(Device device) {
        String ownerUrl = device.getUrl();
        // The owner id is the 32 characters after the first '@': for "dev@" followed by an id,
        // indexOf gives 3 and the substring spans characters 4 to 35. Without '@', indexOf returns
        // -1 and the first 32 characters are used; a shorter remainder throws
        // StringIndexOutOfBoundsException.
        int startIndex = ownerUrl.indexOf('@') + 1;
        String ownerHostIdString = ownerUrl.substring(startIndex, startIndex + 32);

        for (Host host: listHosts()) {
            String hostIdString = host.getHostId().toHexString().substring(0, 32);
            if (hostIdString.equals(ownerHostIdString)) {
                return host;
            }
        }

        throw new RoofException("host not found for device " + device.getName() + " url:" + ownerUrl);
    }
}
