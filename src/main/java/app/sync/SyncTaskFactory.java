package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * The settings job of the sync overview: shows a task's properties dialog over the overview's
 * window; what the user saves there is applied to the task.
 */
public class SyncTaskFactory implements SyncTask {

	private final SyncAction action;
	private ActionHost host;

	public SyncTaskFactory(SyncAction action) {
		this.action = action;
	}

	@Override
	public void init(ActionHost host, String initialPath) {
		this.host = host;
	}

	@Override
	public void start(SyncBackup task) throws ItemException {
		Shell parent = action.getSyncHost().getShell();
		BackupPropertiesPane dialog = new BackupPropertiesPane(parent, new BackupProperties(task, host));
		dialog.open();
		dialog.waitForClose();
	}
}
