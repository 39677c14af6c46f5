package app.sync;

/**
 * Holds once the device has finished its connection attempt.
 */
class ConnectTimeoutTask implements Condition {
	private final RoofDevice device;

	ConnectTimeoutTask(RoofDevice device) {
		this.device = device;
	}

	@Override
	public boolean evaluate() {
		return !device.isConnecting();
	}
}
