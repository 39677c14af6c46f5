package app.sync;

/**
 * Outcome of logging in to a device. A device that has just become authenticated loads its
 * information and shares again; the device's listeners are told in every case.
 */
class AuthenticationCallback implements FutureCallback<Boolean> {

	final RoofDevice device;
	private final boolean previousAuth;

	AuthenticationCallback(RoofDevice device, boolean previousAuth) {
		this.device = device;
		this.previousAuth = previousAuth;
	}

	@Override
	public void onSuccess(Boolean authenticated) {
		if (Boolean.TRUE.equals(authenticated) && !previousAuth) {
			device.refreshShares();
		}
		device.fireEvent(EventType.DEVICE_STATE, null);
	}

	@Override
	public void onFailure(Throwable t) {
		RoofDevice.log.warn("authentication failed for device " + device.getLabel(), t);
		device.fireEvent(EventType.DEVICE_STATE, null);
	}
}
