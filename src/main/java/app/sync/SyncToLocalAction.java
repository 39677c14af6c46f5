/*
 * Context-menu action that starts a folder sync to local disk for the selected account node,
 * through a FolderTaskCallback, when SyncOperations says the content can be synced to local.
 */
package app.sync;

public class SyncToLocalAction extends ContextAction {

    public SyncToLocalAction(MenuContext context) {
        super(context);
    }
 
    @Override
    public String getText() {
        return Messages3.getString("SyncOverviewPane.syncToLocal");
    }

    @Override
    public void execute() {
        
        TreeNode selectedItem = getContext().getSelectedItem();
        if (selectedItem != null && selectedItem instanceof SyncItemWrapper) {
            NodeContent content = ((SyncItemWrapper) selectedItem).getContent();
            if (content instanceof AccountNode) {
                try {
                    // createAction must run with the host before syncFolder is given the account
                    // node.
                    FolderSyncAction task = new FolderTaskCallback(this);
                    task.createAction(getHost(), null);
                    task.syncFolder((AccountNode) content);
                } catch (SyncAbortException ex) {
                    getContext().getHost().report(new FeedbackException(ex));
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag so the interruption stays visible to callers.
                    Thread.currentThread().interrupt();
                } catch (CancelException ex) {
                    // Cancellation is wrapped with false, unlike a sync abort.
                    getContext().getHost().report(new FeedbackException(ex, false));
                }
            }
        }
    }

    @Override
    public boolean isAvailable() {
        TreeNode selectedItem = getContext().getSelectedItem();
        try {
            // instanceof also rejects a null item, so no separate null check is needed.
            if (!(selectedItem instanceof SyncItemWrapper)) {
                return false;
            }
            
            return SyncOperations.canSyncToLocal(((SyncItemWrapper)selectedItem).getContent());
        }
        catch (ItemException e) {
            //Do nothing.
        }
        return false;
    }


    @Override
    public String getToolTipText() {
        return Messages3.getString("SyncOverviewPane.syncToLocal.desc");
    }

}
