/*
 * Starts folder creation from the folder dialog's current selection. The selected item's node
 * becomes the parent, and the main window prepares it using the dialog's shell. Only if that
 * succeeds does a progress dialog run CreateFolderCallback. With no selection nothing happens, and
 * an ItemException goes to the dialog model's error reporter instead of propagating.
 */
package app.sync;

import com.lanladex.presentation.dialog.folder.FolderSelectionDialog$1;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class CreateFolderListener extends SelectionAdapter {

    final FolderSelectionDialog$1 dialog;

    public CreateFolderListener(FolderSelectionDialog$1 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        try {
            FileTreeItem selectedItem = FolderSelectionDialog$1.getController(dialog).getSelectedItem();
            if (selectedItem != null) {
                TreeNode folder = selectedItem.getFileNode();
                ParentFolderItem parentItem = new ParentFolderItem(this, folder);
                // A false result from prepareParent ends creation without showing a progress
                // dialog.
                if (AppHost.getMainWindow().prepareParent(FolderSelectionView.shellOf(FolderSelectionDialog$1.getController(dialog)).getShell(), parentItem)) {
                    final ProgressDialogModel model = new ProgressDialogModel(Messages3.getString("FileCreateFolderAction.1"), null);
                    AppHost.getMainWindow().showProgress(FolderSelectionView.shellOf(FolderSelectionDialog$1.getController(dialog)).getShell(), model);
                    model.start(new CreateFolderCallback(this, folder, parentItem, selectedItem), true);
                }
            }
        } catch (ItemException e) {
            FolderSelectionDialog$1.getController(dialog).getModel().getErrors().report(new FeedbackException(e));
        }
    }
}
