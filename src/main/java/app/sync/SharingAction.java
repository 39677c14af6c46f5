package app.sync;

/**
 * Tray entry offered while sharing is enabled for the logged-in account: it shows that status and
 * does nothing when chosen.
 */
class SharingAction extends MenuAction {

	SharingAction(SystrayManager manager, ItemRequest account) {
		super();
	}

	@Override
	public void onInvoke(ActionSource sender, int type) {
	}

	@Override
	public String getName() {
		return Messages3.getString("Systray.sharing");
	}
}
