package app.sync;

/**
 * Added to each share of a device: passes the share's events on to the device's listeners.
 */
class DeviceStatusForwarder implements FileItemListener {

	final RoofDevice device;

	DeviceStatusForwarder(RoofDevice device) {
		this.device = device;
	}

	@Override
	public void onEvent(FileItem3 item, EventType event, Object data) {
		device.fireEvent(event, data);
	}
}
