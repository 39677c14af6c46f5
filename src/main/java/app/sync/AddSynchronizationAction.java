/*
 * Always-available menu action that opens the add-synchronization dialog for its host; the
 * dialog's execute result is not used here.
 */
package app.sync;

public class AddSynchronizationAction extends ContextAction {

	public AddSynchronizationAction(MenuContext host) {
		super(host);

	}

	@Override
	public String getText() {
		return Messages3.getString ("FileAddSynchronizationAction.name"); //$NON-NLS-1$
	}

	@Override
	public void execute() {
        final SyncDialog dlg = new AddSynchronizationDialog(this, false);
        // The dialog is initialised with the host before execute runs it; the second init argument
        // is passed as null.
        dlg.init(getHost(), null);
        dlg.execute();      
	}

	@Override
	public boolean isAvailable(){
	    return true;
	}

    @Override
    public String getToolTipText() {
        return Messages3.getString ("FileAddSynchronizationAction.desc"); //$NON-NLS-1$
    }


}
