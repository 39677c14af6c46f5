package app.sync;

/**
 * Added to each share of a device: passes the share's events on to the device's listeners. A
 * share's listing that arrived changes the device's root folders: its listeners hear GENERAL, as
 * when the shares themselves change (ShareRefreshTask), and the device's tree row gets its folders.
 */
class DeviceStatusForwarder implements FileItemListener {

	final RoofDevice device;

	DeviceStatusForwarder(RoofDevice device) {
		this.device = device;
	}

	@Override
	public void onEvent(FileItem3 item, EventType event, Object data) {
		device.fireEvent(event == EventType.CONTENT_CHANGED ? EventType.GENERAL : event, data);
	}
}
