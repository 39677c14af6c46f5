/*
 * Opens the status log dialog for a backup, taken from the selection or, failing that, found from
 * the selected account node through SyncOperations. With no backup found it only writes a debug
 * log line.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowLogAction extends ContextAction {
    private static final Logger log = LoggerFactory.getLogger(ShowLogAction.class);

    public ShowLogAction(MenuContext context) {
		super(context);
	}

	@Override
	public String getText() {
		return Messages3.getString("SyncOverviewPane.showLog");
	}

    @Override
    public void execute() {
        SyncBackup backup = getContext().getSelectedBackup();
        if (backup==null){
            // Without a selected backup, the backup belonging to the selected account node is
            // looked up instead.
            backup = findSelectedBackup();
        }
        if (backup != null) {
            try {
                new SyncStatsDialog(getContext().getShell(), new SyncStatusDialog(backup.getName(), backup.getPath(), backup)).open();
            } catch (ItemException ex) {
                getContext().getHost().report(new FeedbackException(ex));
            }
        }
        else {
            log.debug("No info selected while executing show log/display status");
        }
    }

    @Override
    public boolean isAvailable(){
        try {
            if (getContext().getSelectedBackup() != null) {
                SyncBackup selectedBackup = getContext().getSelectedBackup();
                // Assumes the selected backup is an ElementHandler, since it is cast without a
                // check; it must be neither deleted nor inactive.
                return (selectedBackup != null && !((ElementHandler) selectedBackup).isDeleted() && (selectedBackup.isActive()));
            }
            if ( getContext().getSelectedItem()==null){
                return false;
            }
            // For an item selection, the found backup only has to exist and not be deleted; it
            // need not be active.
            SyncBackup back  = findSelectedBackup();
            if (back == null || ((ElementHandler)back).isDeleted()) { 
                return false;
            }
            return true;
        }
        catch (ItemException ex) {
            return false;
        }
    }

    @Override
    public String getToolTipText() {
        return Messages3.getString("SyncOverviewPane.shotStats.sync.desc");
    }
    
    /**
     * Returns the backup of the selected item's content only when the item is a SyncItemWrapper
     * holding an AccountNode; an ItemException during the search gives null.
     */
    private SyncBackup findSelectedBackup(){
        SyncBackup fallback = null;
        TreeNode selectedItem = getContext().getSelectedItem();
        if ( selectedItem!=null && selectedItem instanceof SyncItemWrapper)
        {
            NodeContent content = ((SyncItemWrapper)selectedItem).getContent();
            if (content instanceof AccountNode)
            {
                try {
                    fallback = SyncOperations.findBackupOf((AccountNode)content);
                }
                catch(ItemException e){
                    //no-op
                }
            }
        }
        return fallback;
    }
}
