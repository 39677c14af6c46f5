package app.sync;

import com.lanladex.device.DeviceId;

/**
 * Key of an item on a NAS device: the device, the item's id in the device's file system and its
 * element type (15 folder, 18 file, 38 share root). Equal keys name the same item.
 */
public class ItemKey implements TypedElement {

	private final DeviceId deviceId;
	private final String itemId;
	private final byte type;

	public ItemKey(DeviceId deviceId, String itemId, byte type) {
		this.deviceId = deviceId;
		this.itemId = itemId;
		this.type = type;
	}

	/** A key for another item on the same device as the given key. */
	public static ItemKey create(ItemKey sameDevice, String itemId, byte type) {
		return new ItemKey(sameDevice.deviceId, itemId, type);
	}

	public DeviceId getDeviceId() {
		return deviceId;
	}

	public String getItemId() {
		return itemId;
	}

	@Override
	public byte getElementType() {
		return type;
	}

	/** Device items carry no subtype. */
	@Override
	public byte getSubType() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ItemKey)) {
			return false;
		}
		ItemKey other = (ItemKey) obj;
		return type == other.type && deviceId.equals(other.deviceId) && itemId.equals(other.itemId);
	}

	@Override
	public int hashCode() {
		return (deviceId.hashCode() * 31 + itemId.hashCode()) * 31 + type;
	}

	@Override
	public String toString() {
		return "[" + type + "," + deviceId + "," + itemId + "]";
	}
}
