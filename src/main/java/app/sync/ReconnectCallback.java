package app.sync;

import java.util.concurrent.TimeUnit;

/**
 * Outcome of reconnecting a device. On success the device loads its information and shares
 * again. On failure a new attempt is scheduled after the reconnect delay, if reconnecting is
 * allowed and automatic for the device. Either way the device is no longer connecting.
 */
class ReconnectCallback implements FutureCallback<Object> {

	final RoofDevice device;

	ReconnectCallback(RoofDevice device) {
		this.device = device;
	}

	@Override
	public void onSuccess(Object connection) {
		device.connecting.set(false);
		RoofDevice.log.debug("reconnected device " + device.getLabel());
		device.refreshShares();
		device.fireEvent(EventType.DEVICE_STATE, null);
	}

	@Override
	public void onFailure(Throwable t) {
		device.connecting.set(false);
		RoofDevice.log.debug("could not reconnect device " + device.getLabel(), t);
		device.fireEvent(EventType.DEVICE_STATE, null);
		if (device.isReconnectAllowed() && device.isAutoReconnect()) {
			device.executor.schedule(new Runnable() {
				@Override
				public void run() {
					device.reconnect(false);
				}
			}, device.getReconnectDelay(), TimeUnit.MILLISECONDS);
		}
	}
}
