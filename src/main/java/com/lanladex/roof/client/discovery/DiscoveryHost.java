package com.lanladex.roof.client.discovery;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.discovery.messages.HostId;
import com.lanladex.roof.discovery.Host;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A host as one discovery window heard it.
 */
class DiscoveryHost implements Host {
	private final HostId hostId;
	private final List<InetAddress> addresses = new ArrayList<InetAddress>();
	private final List<DiscoveryDevice> devices = new ArrayList<DiscoveryDevice>();

	DiscoveryHost(HostId hostId) {
		this.hostId = hostId;
	}

	@Override
	public DeviceId getHostId() {
		return hostId.toDeviceId();
	}

	@Override
	public synchronized List<InetAddress> getAddresses() {
		return new ArrayList<InetAddress>(addresses);
	}

	@Override
	public synchronized List<DiscoveryDevice> getDevices() {
		return new ArrayList<DiscoveryDevice>(devices);
	}

	synchronized void addAddress(InetAddress address) {
		if (!addresses.contains(address)) {
			addresses.add(address);
		}
	}

	/** A device already known by its id is replaced. */
	synchronized void addDevice(DiscoveryDevice device) {
		device.setHost(this);
		devices.remove(device);
		devices.add(device);
	}

	@Override
	public synchronized String toString() {
		return "host " + hostId + " " + addresses + " " + devices;
	}
}
