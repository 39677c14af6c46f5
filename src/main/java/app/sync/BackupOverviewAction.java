/*
 * Menu action that opens the backup overview page, opening the main window first when no shell
 * exists and doing nothing if still none appears.
 */
package app.sync;

import org.eclipse.swt.widgets.Shell;

class BackupOverviewAction extends MenuAction {

	public BackupOverviewAction() {
	}

	@Override
	public void onInvoke(ActionSource sender, int type) {
		if(getShell() == null)
			WindowManager.getInstance().open(null);
		Shell shell = getShell();

		if (shell != null) {
			AppHost.getMainWindow().openPage(shell,
						new BackupOverview(getContext()));
					
		}
	}

	@Override
	public String getName() {
		return Messages3.getString("Systray.backupoverview");
	}

}
