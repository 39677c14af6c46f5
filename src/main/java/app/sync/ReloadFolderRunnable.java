/*
 * Reloads the selected item's children, then makes the new folder the dialog model's current
 * folder and navigates the dialog to it, in that order.
 */
package app.sync;

import com.lanladex.presentation.dialog.folder.FolderSelectionDialog$1;

class ReloadFolderRunnable implements Runnable {
    final CreateFolderCallback callback;
    private final FileTreeItem task;
    private final TreeNode folder;

    ReloadFolderRunnable(CreateFolderCallback callback, FileTreeItem task, TreeNode folder) {
        this.callback = callback;
        this.task = task;
        this.folder = folder;
    }

    @Override
    public void run() {
        task.runChildLoader();
        FolderSelectionDialog$1.getController(callback.outer.dialog).getModel().setCurrentFolder(folder);
        FolderSelectionDialog$1.getController(callback.outer.dialog).navigateTo(folder);
    }
}
