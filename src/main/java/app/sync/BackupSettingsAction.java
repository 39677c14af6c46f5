/*
 * Opens the settings task for the selected backup and reports each failure kind to the host; it is
 * offered for any selected backup except an ElementHandler that is not deletable.
 */
package app.sync;

public class BackupSettingsAction extends SyncAction {

	public BackupSettingsAction(SyncActionHost host) {
		super(host);
	}

	@Override
	public String getText() {
		return Messages3.getString("SyncOverviewWindow.2");
	}

	@Override
	public void execute() {
    try {
  	SyncBackup backup = getSyncHost().getSelectedBackup();
  	if (backup != null) {
  		// The factory is used through its SyncTask type and must be initialised with the host
  		// before start is given the backup.
  		SyncTask settings = new SyncTaskFactory(this);
    	settings.init(getHost(), null);
    	settings.start(backup);
  	}
    } catch (ItemException ex) {
    	getSyncHost().getHost().report(new FeedbackException(ex));
    } catch (InterruptedException ex) {
    	// Restores the interrupt flag so code further up the thread can still see the
    	// interruption.
    	Thread.currentThread().interrupt();
    } catch (CancelException ex) {
    	// Cancellation is wrapped with false, unlike the ItemException path; an existing
    	// FeedbackException is reported as is.
    	getSyncHost().getHost().report(new FeedbackException(ex, false));
    } catch (FeedbackException ex) {
    	getSyncHost().getHost().report(ex);
    }
	}

	@Override
	public boolean isAvailable() {
		SyncBackup backup = getSyncHost().getSelectedBackup();
		if(backup != null) {
			// For element handlers availability follows isDeletable; other backup types are always
			// available.
			if( backup instanceof ElementHandler )
				return ((ElementHandler)backup).isDeletable();
			return true;
		}
		return false;
	}

    @Override
    public String getToolTipText() {
        return Messages3.getString("BackupSettingsAction.desc");
    }
}
