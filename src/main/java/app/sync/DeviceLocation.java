package app.sync;

import com.lanladex.device.DeviceId;

/**
 * Location of a NAS device in the devices tree: the device itself, known by its id. Its element
 * type is the device node kind, 7.
 */
public final class DeviceLocation implements TypedElement {

	private static final byte DEVICE_TYPE = 7;

	private final DeviceId deviceId;

	private DeviceLocation(DeviceId deviceId) {
		this.deviceId = deviceId;
	}

	public static DeviceLocation forDevice(DeviceId deviceId) {
		return new DeviceLocation(deviceId);
	}

	public DeviceId getDeviceId() {
		return deviceId;
	}

	@Override
	public byte getElementType() {
		return DEVICE_TYPE;
	}

	@Override
	public byte getSubType() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DeviceLocation && ((DeviceLocation) obj).deviceId.equals(deviceId);
	}

	@Override
	public int hashCode() {
		return deviceId.hashCode();
	}

	@Override
	public String toString() {
		return "device " + deviceId;
	}
}
