package app.sync;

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
        dlg.execute();      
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
