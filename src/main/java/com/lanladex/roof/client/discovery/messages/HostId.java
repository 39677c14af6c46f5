package com.lanladex.roof.client.discovery.messages;

import com.lanladex.device.DeviceId;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The 16-byte id of a host in discovery messages: the first two parts of its device id.
 */
public class HostId {
	public static final int LENGTH = 16;

	private final byte[] id;

	public HostId(byte[] id) {
		this.id = id.clone();
	}

	public HostId(DeviceId deviceId) {
		ByteBuffer b = ByteBuffer.allocate(24);
		deviceId.toBytes(b);
		this.id = Arrays.copyOf(b.array(), LENGTH);
	}

	public byte[] getBytes() {
		return id.clone();
	}

	public DeviceId toDeviceId() {
		ByteBuffer b = ByteBuffer.wrap(id);
		return new DeviceId(b.getLong(), b.getLong(), 0);
	}

	/** Reads six bytes from off as a big-endian number, as in a MAC address. */
	public static long extract6ByteLong(byte[] bytes, int off) {
		long value = 0;
		for (int i = 0; i < 6; i++) {
			value = (value << 8) | (bytes[off + i] & 0xFF);
		}
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof HostId && Arrays.equals(id, ((HostId) obj).id);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(id);
	}

	@Override
	public String toString() {
		return toDeviceId().toHexString().substring(0, 2 * LENGTH);
	}
}
