package com.lanladex.device;

import java.nio.ByteBuffer;

/**
 * Identifies a device: three 64-bit parts, written as 24 bytes and shown as 48 hex digits.
 */
public final class DeviceId {

	private static final int HEX_LENGTH = 48;

	private final long high;
	private final long id;
	private final long low;

	public DeviceId(long high, long id, long low) {
		this.high = high;
		this.id = id;
		this.low = low;
	}

	public static DeviceId readFromBuffer(ByteBuffer source) {
		long high = source.getLong();
		long id = source.getLong();
		long low = source.getLong();
		return new DeviceId(high, id, low);
	}

	public void toBytes(ByteBuffer target) {
		target.putLong(high);
		target.putLong(id);
		target.putLong(low);
	}

	/**
	 * Reads the form toHexString writes.
	 */
	public static DeviceId parse(String hex) {
		if (hex.length() != HEX_LENGTH) {
			throw new IllegalArgumentException("not a device id: " + hex);
		}
		return new DeviceId(Long.parseUnsignedLong(hex.substring(0, 16), 16),
				Long.parseUnsignedLong(hex.substring(16, 32), 16),
				Long.parseUnsignedLong(hex.substring(32, 48), 16));
	}

	public String toHexString() {
		return String.format("%016x%016x%016x", high, id, low);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DeviceId)) {
			return false;
		}
		DeviceId other = (DeviceId) obj;
		return high == other.high && id == other.id && low == other.low;
	}

	@Override
	public int hashCode() {
		return (int) (high ^ (high >>> 32)) * 961 + (int) (id ^ (id >>> 32)) * 31 + (int) (low ^ (low >>> 32));
	}

	@Override
	public String toString() {
		return toHexString();
	}
}
