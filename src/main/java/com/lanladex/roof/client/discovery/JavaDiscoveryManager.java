/*
 * Finds hosts and their devices on the local network over UDP port 4448 and reports changes to
 * IDiscoveryClient listeners. start builds a DiscoveryHandler that advertises one PC device for
 * this machine. It then binds a channel on each usable interface, or a single wildcard channel,
 * joins the multicast group when the target is one, and sends an announce. Each collection
 * window's hosts arrive in updateHosts, which diffs them against the known maps and fires events;
 * leaves arrive through removeHost. Wherever both locks are held, the hosts lock is taken before
 * the devices lock.
 */
package com.lanladex.roof.client.discovery;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.discovery.messages.DeviceInfo;
import com.lanladex.roof.client.discovery.messages.HostId;
import com.lanladex.roof.discovery.Device;
import com.lanladex.roof.discovery.Host;
import com.lanladex.roof.discovery.IDiscoveryClient;
import com.lanladex.roof.discovery.IDiscoveryManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import app.sync.DeviceType;
import app.sync.ListenerList;
import app.sync.ListenableFuture;
import app.sync.Futures;
import app.sync.Visitor;

import org.jboss.netty.bootstrap.ConnectionlessBootstrap;
import org.jboss.netty.buffer.HeapChannelBufferFactory;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.DatagramChannel;
import org.jboss.netty.channel.socket.oio.OioDatagramChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Discovery implementation based on UDP multicast.
 * 
 */
public class JavaDiscoveryManager implements IDiscoveryManager {
	private static final Logger log = LoggerFactory
			.getLogger(JavaDiscoveryManager.class);
	static final int PORT = 4448;
	/**
	 * Every channel binds this same wildcard port, which the reuseAddress option set in start
	 * allows.
	 */
	static final InetSocketAddress BIND_ADDRESS = new InetSocketAddress(PORT);

	/**
	 * Returns the MAC address of the first non-virtual non-loopback network
	 * interface wrapped into a DeviceId, or a random id if none is found.
	 * 
	 * @return device id
	 */
	public static DeviceId getLocalDeviceID() {
		byte[] addr = null;
		try {
			Enumeration<NetworkInterface> netifaces = NetworkInterface
					.getNetworkInterfaces();
			while (netifaces.hasMoreElements() && addr == null) {
				NetworkInterface netif = netifaces.nextElement();
				if (!netif.isLoopback() && !netif.isVirtual()) {
					addr = netif.getHardwareAddress();
				}
			}
		} catch (SocketException e) {
			log.error("could not get MAC address", e);
		} catch (Error e) {
			log.error("could not get MAC address", e);
		}

		// The loop stops at the first qualifying interface that has any hardware address. Only a
		// six-byte address becomes the middle field of the id; anything else gives a random id
		// that differs on every call.
		if (addr != null && addr.length == 6) {
			long id = HostId.extract6ByteLong(addr, 0);
			return new DeviceId(0, id, 0);
		}

		return new DeviceId(0, new Random().nextLong(), 0);
	}

	private HashMap<DeviceId, DiscoveryHost> hosts = new HashMap<DeviceId, DiscoveryHost>();
	private HashMap<DeviceId, DiscoveryDevice> devices = new HashMap<DeviceId, DiscoveryDevice>();
	DiscoveryHandler handler;
	private ScheduledExecutorService scheduledExecutor = Executors
			.newSingleThreadScheduledExecutor();
	private ExecutorService workerExecutor = Executors.newCachedThreadPool();
	private DeviceId ownDeviceId;
	private ListenerList<IDiscoveryClient> listeners = new ListenerList<IDiscoveryClient>();
	private InetSocketAddress multicastAddr;
	private String hostname;

	public JavaDiscoveryManager() throws UnknownHostException {
		// The property discovery.address (host or host:port) points the browses elsewhere, such as
		// at a device on this machine; without it they go to the link-local group.
		String[] address = System.getProperty("discovery.address", "224.0.0.1").split(":");
		multicastAddr = new InetSocketAddress(
				InetAddress.getByName(address[0]), address.length > 1 ? Integer.parseInt(address[1]) : PORT);

		try {
			hostname = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			// fall back to part of the local device id
			hostname = JavaDiscoveryManager.getLocalDeviceID().toHexString()
					.substring(16, 32);
		}
	}

	/**
	 * Treats the argument as the full set of live hosts. New hosts fire HOST_APPEARED, then
	 * DEVICE_APPEARED for each of their devices. Known hosts are replaced by the new object and
	 * diffed in updateHost. For example, with A and B known and a batch of B and C, C appears, B
	 * is diffed, and A disappears together with its devices.
	 */
	void updateHosts(Collection<DiscoveryHost> hosts) {
		log.debug("updating hosts {}", hosts);
		synchronized (this.hosts) {
			HashSet<DeviceId> removed = new HashSet<DeviceId>(this.hosts.keySet());
			for (DiscoveryHost host : hosts) {
				DeviceId id = host.getHostId();
				DiscoveryHost existingHost = this.hosts.get(id);
				this.hosts.put(id, host);
				if (existingHost == null) {
					notifyListeners(EventType.HOST_APPEARED, host);
					synchronized (devices) {
						for (DiscoveryDevice device : host.getDevices()) {
							devices.put(device.getDeviceId(), device);
							notifyListeners(EventType.DEVICE_APPEARED, device);
						}
					}
				} else {
					removed.remove(id);
					updateHost(existingHost, host);
				}
			}

			for (DeviceId removedId : removed) {
				hostRemoved(this.hosts.remove(removedId));
			}
		}
	}

	/**
	 * HOST_UPDATED fires only when the set of addresses differs, so order and duplicates are
	 * ignored. Devices are matched with indexOf, which relies on DiscoveryDevice equals. A matched
	 * device fires DEVICE_UPDATED only if its name or type changed, an unmatched new device fires
	 * DEVICE_APPEARED, and old devices left unmatched fire DEVICE_DISAPPEARED.
	 */
	private void updateHost(DiscoveryHost oldHost, DiscoveryHost updatedHost) {
		// compare two host objects and compute deltas
		if (!new HashSet<InetAddress>(oldHost.getAddresses())
				.equals(new HashSet<InetAddress>(updatedHost.getAddresses())))
			notifyListeners(EventType.HOST_UPDATED, updatedHost);

		ArrayList<DiscoveryDevice> removed = new ArrayList<DiscoveryDevice>(
				oldHost.getDevices());
		synchronized (devices) {
			for (DiscoveryDevice device : updatedHost.getDevices()) {
				int idx = removed.indexOf(device);
				if (idx >= 0) {
					Device oldDevice = removed.remove(idx);
					if (!oldDevice.getName().equals(device.getName())
							|| !oldDevice.getType().equals(device.getType()))
						notifyListeners(EventType.DEVICE_UPDATED, device);
				} else {
					notifyListeners(EventType.DEVICE_APPEARED, device);
				}
				// also update devices hash map
				devices.put(device.getDeviceId(), device);
			}

			for (DiscoveryDevice device : removed) {
				devices.remove(device.getDeviceId());
				notifyListeners(EventType.DEVICE_DISAPPEARED, device);
			}
		}
	}

	/**
	 * The HostId is converted to the DeviceId key used by the hosts map. An unknown host is
	 * ignored, so a repeated leave fires nothing.
	 */
	void removeHost(HostId hostId) {
		DiscoveryHost host;
		synchronized (hosts) {
			host = this.hosts.remove(hostId.toDeviceId());
			if (host != null)
				hostRemoved(host);
		}
	}

	/**
	 * Both callers hold the hosts lock. The removed host's own device list decides which entries
	 * leave the devices map.
	 */
	private void hostRemoved(DiscoveryHost host) {
		notifyListeners(EventType.HOST_DISAPPEARED, host);
		synchronized (devices) {
			for (Device device : host.getDevices()) {
				devices.remove(device.getDeviceId());
				notifyListeners(EventType.DEVICE_DISAPPEARED, device);
			}
		}
	}

	/**
	 * The switch maps each event type to one listener method. data must be a Host for the HOST_
	 * types and a Device for the DEVICE_ types, or the cast fails.
	 */
	void notifyListeners(final EventType type, final Object data) {
		log.debug("{} {}", type, data);
		listeners.dispatch(new Visitor<IDiscoveryClient>() {
			@Override
			public void visit(IDiscoveryClient listener) {
				switch (type) {
				case HOST_APPEARED:
					listener.hostAppeared((Host) data);
					break;
				case HOST_UPDATED:
					listener.hostUpdated((Host) data);
					break;
				case HOST_DISAPPEARED:
					listener.hostDisappeared((Host) data);
					break;
				case DEVICE_APPEARED:
					listener.deviceAppeared((Device) data);
					break;
				case DEVICE_UPDATED:
					listener.deviceUpdated((Device) data);
					break;
				case DEVICE_DISAPPEARED:
					listener.deviceDisappeared((Device) data);
				}
			}
		});
	}

	public void start() {
		ConnectionlessBootstrap bootstrap = new ConnectionlessBootstrap(
				new OioDatagramChannelFactory(workerExecutor));

		bootstrap.setOption("broadcast", true);
		bootstrap.setOption("reuseAddress", true);
		bootstrap.setOption("bufferFactory", new HeapChannelBufferFactory(
				ByteOrder.LITTLE_ENDIAN));
		bootstrap.setOption("receiveBufferSize", 32768L);

		// A new handler is built on every start, and the pipeline factory puts that one instance
		// into every channel, so tempHosts, the sequence number and the window are shared across
		// all interfaces.
		handler = new DiscoveryHandler();
		handler.setDiscoveryManager(this);
		handler.setExecutor(scheduledExecutor);
		handler.setDeviceId(ownDeviceId);
		ArrayList<DeviceInfo> localDevices = new ArrayList<DeviceInfo>(1);
		localDevices.add(new DeviceInfo(DeviceType.PC, hostname, ownDeviceId));
		handler.setLocalDevices(localDevices);
		handler.setSendAddress(multicastAddr);

		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = Channels.pipeline();
				pipeline.addLast("decoder", new DiscoveryDecoder());
				pipeline.addLast("encoder", new DiscoveryEncoder());
				pipeline.addLast("handler", handler);
				return pipeline;
			}
		});

		try {
			boolean bound = false;
			// bind one channel per suitable multicast-capable interface
			try {
				Enumeration<NetworkInterface> netifaces = NetworkInterface
						.getNetworkInterfaces();
				while (netifaces.hasMoreElements()) {
					NetworkInterface netif = netifaces.nextElement();
					if (netif.isUp() && netif.supportsMulticast()
							&& !netif.isLoopback() && !netif.isPointToPoint()
							&& !netif.isVirtual()) {
						log.debug("adding channel for interface {}", netif);
						DatagramChannel channel = (DatagramChannel) bootstrap
								.bind(BIND_ADDRESS);
						// The group is joined only when the target is a multicast address; with a
						// unicast discovery.address the channels just send and receive on the
						// port.
						if (multicastAddr.getAddress().isMulticastAddress())
							channel.joinGroup(multicastAddr, netif).await();
						handler.addChannel(channel);
						bound = true;
					}
				}
			} catch (SocketException e) {
				log.error("failed to enumerate network interfaces", e);
			} catch (Error e) {
				log.error("failed to enumerate network interfaces", e);
			}

			// One wildcard channel is used when no interface qualified or enumeration failed, and
			// it joins the group on the default interface.
			if (!bound) {
				// fall back to binding to wildcard
				// if everything else failed
				log.info("no suitable network interface found, adding fallback with wildcard address");
				DatagramChannel channel = (DatagramChannel) bootstrap
						.bind(BIND_ADDRESS);
				if (multicastAddr.getAddress().isMulticastAddress())
					channel.joinGroup(multicastAddr.getAddress()).await();
				handler.addChannel(channel);
			}

			// The announce is sent only after every channel is set up, and it opens the first
			// collection window.
			handler.sendAnnounceMessage();
		} catch (InterruptedException e) {
			// If a join is interrupted, the channels bound so far stay in place, but no announce
			// is sent.
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public boolean isRunning() {
		// Returns true unconditionally, both before start and after shutdown.
		return true;
	}

	@Override
	public void removeClient(IDiscoveryClient client) {
		listeners.remove(client);
	}

	@Override
	public void addClient(IDiscoveryClient client) {
		listeners.add(client);
	}

	@Override
	public void restart() {
		// Drops the old handler's pending tasks, sends a leave and closes the current channels,
		// then start() builds a new handler and new channels on a fresh scheduler.
		scheduledExecutor.shutdownNow();
		handler.shutdown();
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
		start();
	}

	@Override
	public ListenableFuture<Void> shutdown() {
		// The scheduler stops first so that no browse or window close runs during the leave. The
		// leave is then written and the channels close, and after that the worker pool stops
		// taking new tasks. The returned future is already complete.
		scheduledExecutor.shutdownNow();
		handler.shutdown();
		workerExecutor.shutdown();
		return Futures.immediateSuccess(null);
	}

	@Override
	public Device[] listDevices() {
		synchronized (devices) {
			return devices.values().toArray(new Device[devices.size()]);
		}
	}

	@Override
	public boolean hasDevice(DeviceId deviceId) {
		synchronized (devices) {
			return devices.containsKey(deviceId);
		}
	}

	@Override
	public Host[] listHosts() {
		synchronized (hosts) {
			return hosts.values().toArray(new Host[hosts.size()]);
		}
	}

	@Override
	public boolean hasHost(DeviceId hostId) {
		synchronized (hosts) {
			return hosts.containsKey(hostId);
		}
	}

	@Override
	public Host getHost(Device device) {
		// Only devices created by this manager carry a host; any other Device implementation fails
		// the cast.
		return ((DiscoveryDevice) device).getHost();
	}

	public void setOwnDeviceId(DeviceId ownDeviceId) {
		this.ownDeviceId = ownDeviceId;
	}

	enum EventType {
		HOST_APPEARED, HOST_UPDATED, HOST_DISAPPEARED, DEVICE_APPEARED, DEVICE_UPDATED, DEVICE_DISAPPEARED
	}
}
