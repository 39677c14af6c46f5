package app.sync;

/**
 * Outcome of logging in to a device. A device that has logged in loads its information and
 * shares again, its items read before dropped (the context's DeviceSessionCache); the device's
 * listeners are told in every case.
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
		if (Boolean.TRUE.equals(authenticated)) {
			// a login, first or over an earlier one, starts the device's session: the items read
			// before it are dropped and the shares read again
			device.session.getAppContext().remove(device.getDeviceId());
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
