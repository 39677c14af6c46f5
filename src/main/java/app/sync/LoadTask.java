package app.sync;

/**
 * Reads from the device what the configuration dialog shows before its window opens: whether the
 * user is an administrator of the device, and so whether the users page is shown. A device not
 * initialized yet tells the dialog again once it is, so its window shows the device's info then.
 */
class LoadTask implements BackgroundTask {

	private final DeviceConfigDialog owner;

	LoadTask(DeviceConfigDialog owner) {
		this.owner = owner;
	}

	@Override
	public void perform() throws InterruptedException {
		if (!owner.device.isInitialized()) {
			owner.device.addListener(new InitNotifyListener(this));
		}
		owner.admin = owner.isAdmin();
		owner.getOverviewPage();
		if (owner.admin) {
			owner.getDevicePage();
		}
		notifyListeners();
	}

	@Override
	public void notifyListeners() {
		owner.invokeListener();
	}
}
