/*
 * Work callback for creating a folder. When the work completes, it builds the new folder's node
 * under the parent folder and, if the dialog's control is still alive, hands that node to
 * ReloadFolderRunnable to reload and show it.
 */
package app.sync;

import com.lanladex.presentation.dialog.folder.FolderSelectionDialog$1;

class CreateFolderCallback implements WorkCallback {
    final CreateFolderListener outer;
    private final TreeNode folder;
    private final NewFolderItem parentItem;
    private final FileTreeItem task;

    CreateFolderCallback(CreateFolderListener outer, TreeNode folder, NewFolderItem parentItem, FileTreeItem selectedItem) {
        this.outer = outer;
        this.folder = folder;
        this.parentItem = parentItem;
        task = selectedItem;
    }

    @Override
    public void complete(ProgressMonitor monitor) {
        final TreeNode createdFolder = folder.withChild(parentItem.getEntry());
        AppHost.runIfWidgetAlive(FolderSelectionDialog$1.getController(outer.dialog).getControl(), new ReloadFolderRunnable(this, task, createdFolder));
    }

    @Override
    public boolean onError(Exception exception) {
        // Returns true for every exception.
        return true;
    }
}
