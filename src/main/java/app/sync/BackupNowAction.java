/*
 * Action that starts the selected backup at once, reporting item errors to the host; it does
 * nothing when no backup is selected.
 */
package app.sync;

public class BackupNowAction extends SyncAction {
	public BackupNowAction(SyncActionHost host) {
		super(host);
	}

	@Override
	public String getText() {
		return Messages3.getString("SyncOverviewWindow.6"); //$NON-NLS-1$
	}

	@Override
	public void execute() {
		SyncBackup backup = getSyncHost().getSelectedBackup();
		if (backup != null) {
			try {
				backup.start();
			} catch (ItemException ex) {
				getSyncHost().getHost().report(new FeedbackException(ex));
			}
		}
	}

	@Override
	public boolean isAvailable() {
		SyncBackup backup = getSyncHost().getSelectedBackup();
		if (backup != null) {
			try {
				boolean active = backup.isActive();
				boolean minute = backup.getPeriod()==TimePeriod.MINUTE;
				// Example: an active, unpaused hourly backup gives true; the same backup with a
				// minute period, or any ItemException from these checks, gives false.
				return (active && !backup.isPaused()) && !minute;
			} catch (ItemException ex) {
				// fall to false.
			}
		}
		return false;
	}

    @Override
    public String getToolTipText() {
        return Messages3.getString("BackupNowAction.desc");
    }
}
