/*
 * Menu action that opens the sync overview page, opening the main window first when no shell
 * exists and skipping the page if none results.
 */
package app.sync;

class SyncOverviewAction extends MenuAction {

	public SyncOverviewAction() {
	}

	@Override
	public void onInvoke(ActionSource sender, int type) {
		if(getShell() == null)
			WindowManager.getInstance().open(null);
         if (getShell() != null)
             AppHost.getMainWindow().openPage(getShell(), new SyncOverview(getContext()));
	}

	@Override
	public String getName() {
		return Messages3.getString("Systray.syncoverview");
	}

}
