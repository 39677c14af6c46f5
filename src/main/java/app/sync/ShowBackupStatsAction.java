/*
 * Opens a statistics dialog for the selected backup, built from its name, path and the backup
 * itself; the action is offered only when a backup is selected and active.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowBackupStatsAction extends SyncAction {
    private static final Logger log = LoggerFactory.getLogger(ShowBackupStatsAction.class);

    public ShowBackupStatsAction(SyncActionHost host) {
		super(host);
	}

	@Override
	public String getText() {
		return Messages3.getString("SyncOverviewWindow.3");
	}

	@Override
	public void execute() {
  	SyncBackup backup = getSyncHost().getSelectedBackup();
  	if (backup != null) {
  		try {
        new SyncStatsDialog(getSyncHost().getShell(), new SyncStatusDialog(backup.getName(), backup.getPath(), backup)).open();
  		} catch (ItemException ex) {
        // Errors reading the name or path are reported to the host and no dialog opens.
        getSyncHost().getHost().report(new FeedbackException(ex));
  		}
  	}
	}

	@Override
	public boolean isAvailable(){
	    try
        {
          // An ItemException from isActive makes the action unavailable instead of failing the
          // menu.
          if (getSyncHost().getSelectedBackup() != null && getSyncHost().getSelectedBackup().isActive()) {
            return true;
          }
          return false;
        }
        catch (ItemException ex)
        {
          return false;
        }
	}

    @Override
    public String getToolTipText() {
        return Messages3.getString("SyncOverviewPane.shotStats.back.desc");
    }
}
