/*
 * Runnable that opens a FolderDialog for one folder entry over the pane's shell and does not
 * return until the dialog's awaitResult returns.
 */
package app.sync;

import com.lanladex.presentation.dialog.roof.configuredevice.GeneralConfigurationPagePane;

public class OpenDialogTask implements Runnable {

    private final GeneralConfigurationPagePane pane;
    private final FolderInfo folderEntry;

    public OpenDialogTask(GeneralConfigurationPagePane pane, FolderInfo folderEntry) {
        this.pane = pane;
        this.folderEntry = folderEntry;
    }

    @Override
    public void run() {
        // The task itself is passed to the dialog as its first argument.
        FolderDialog dialog = new FolderDialog(this, pane.getShell(), folderEntry);
        dialog.open();
        dialog.awaitResult();
    }
}
