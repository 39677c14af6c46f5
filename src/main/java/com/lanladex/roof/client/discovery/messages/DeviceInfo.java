package com.lanladex.roof.client.discovery.messages;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.serialization.TLVField;

import java.nio.ByteBuffer;

import app.sync.DeviceType;

/**
 * One device of a host, as an info message lists it: its type, its name and its 24-byte id.
 */
public class DeviceInfo {
	@TLVField(code = 1, index = 0)
	private DeviceType deviceType;
	@TLVField(code = 2, index = 1)
	private String name;
	@TLVField(code = 3, index = 2)
	private byte[] deviceId;

	DeviceInfo() {
	}

	public DeviceInfo(DeviceType deviceType, String name, DeviceId deviceId) {
		this.deviceType = deviceType;
		this.name = name;
		ByteBuffer b = ByteBuffer.allocate(24);
		deviceId.toBytes(b);
		this.deviceId = b.array();
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public String getName() {
		return name;
	}

	/** The name a computer's device is known by: its host name. */
	public String getHostName() {
		return name;
	}

	public DeviceId getDeviceId() {
		return DeviceId.readFromBuffer(ByteBuffer.wrap(deviceId));
	}

	@Override
	public String toString() {
		return deviceType + " " + name + " " + getDeviceId();
	}
}
