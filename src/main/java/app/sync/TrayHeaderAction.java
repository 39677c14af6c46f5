package app.sync;

/**
 * The first entry of the tray menu: opens the main window, or brings it to the front.
 */
class TrayHeaderAction extends MenuAction {

	final SystrayManager manager;

	TrayHeaderAction(SystrayManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onInvoke(ActionSource sender, int type) {
		WindowManager.getInstance().open(null);
	}

	@Override
	public String getName() {
		return Messages3.getString("Systray.open");
	}
}
