package app.sync;

/**
 * Reads from the device what the configuration dialog shows before its window opens: whether the
 * user is an administrator of the device, and so whether the users page is shown.
 */
class LoadTask implements BackgroundTask {

	private final DeviceConfigDialog owner;

	LoadTask(DeviceConfigDialog owner) {
		this.owner = owner;
	}

	@Override
	public void perform() throws InterruptedException {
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
