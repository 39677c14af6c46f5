package app.sync;

import java.io.File;
import java.util.Calendar;

public class AddBackupFolderAction extends SyncAction {

	public AddBackupFolderAction(SyncActionHost host) {
		super(host);

	}

	@Override
	public String getText() {
		return Messages3.getString ("FileAddBackupFolderAction.name"); //$NON-NLS-1$
	}

	@Override
	public void execute() {
        // The dialog takes its parent shell from this action's host. Passing false keeps the
        // assistant page.
        final FolderDialog dlg = new AddBackupFolderDialog(this, false);
        dlg.init(getHost(), null);
        final String folder = dlg.execute();      
        if (folder != null) {
            Scheduler.DEFAULT.scheduleNow(() -> addBackup(folder));
        }
	}

	/**
	 * Makes the hourly backup of the local folder into the account folder of the local folder's name on
	 * the logged-in account's top level (made when missing), as a folder row's backup goes into its folder.
	 */
	void addBackup(String folder) {
		AccountRegistry account = AccountRegistry.getInstance();
		SyncSettings settings = AppContext3.getInstance().getSettings().getSyncSettings();
		try {
			TreeNode target = LinkedFileItem.of(account.getFragmentStore().getRootFragment()).withChild(ElementType.parse(new File(folder).getName()));
			account.getTarget().runSync(account.getFragmentStore().getClientConfig(), new LocalLocation(settings.getAccountId(), settings.getDeviceId(), folder),
					new RemoteLocation(((LinkedFileItem) target).getEntry().getKey()), SyncMode.BACKUP, TimePeriod.HOUR, Calendar.getInstance());
		} catch (CancelException | ItemException e) {
			getSyncHost().getHost().report(new FeedbackException(e));
		}
	}

	/**
	 * Always offered, whatever is selected.
	 */
	@Override
	public boolean isAvailable(){
	    return true;
	}

    @Override
    public String getToolTipText() {
        return Messages3.getString ("FileAddBackupFolderAction.desc"); //$NON-NLS-1$
    }


}
