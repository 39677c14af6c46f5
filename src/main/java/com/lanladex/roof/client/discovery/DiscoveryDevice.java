package com.lanladex.roof.client.discovery;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.discovery.Device;

import app.sync.DeviceType;

/**
 * A device a host announced. Devices are equal when their ids are.
 */
class DiscoveryDevice implements Device {
	private final DeviceId deviceId;
	private final DeviceType type;
	private final String url;
	private final String name;
	private final int port;
	private DiscoveryHost host;

	DiscoveryDevice(DeviceId deviceId, DeviceType type, String url, String name, int port) {
		this.deviceId = deviceId;
		this.type = type;
		this.url = url;
		this.name = name;
		this.port = port;
	}

	@Override
	public DeviceId getDeviceId() {
		return deviceId;
	}

	@Override
	public DeviceType getType() {
		return type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUrl() {
		return url;
	}

	DiscoveryHost getHost() {
		return host;
	}

	void setHost(DiscoveryHost host) {
		this.host = host;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DiscoveryDevice && deviceId.equals(((DiscoveryDevice) obj).deviceId);
	}

	@Override
	public int hashCode() {
		return deviceId.hashCode();
	}

	@Override
	public String toString() {
		return type + " " + name + " " + deviceId + (port != 0 ? " port " + port : "");
	}
}
