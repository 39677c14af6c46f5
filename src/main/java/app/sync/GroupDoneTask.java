/*
 * On success, and only while the group dialog's shell is not disposed: marks the progress listener
 * done, enables the OK button again and closes the shell. A disposed shell makes the task do
 * nothing.
 */
package app.sync;

import com.lanladex.presentation.dialog.group.ManageGroupDialogHandle;

/**
 * Workflow logic to finish the progress, restore the "Ok" button
 * and close the dialog.
 */
public class GroupDoneTask implements Runnable {
    final ManageGroupDialogHandle groupDialog;

    private final ProgressDialogModel progress;

    public GroupDoneTask(ManageGroupDialogHandle dialog, ProgressDialogModel progress) {
        this.groupDialog = dialog;
        this.progress = progress;
    }

    public void run() {
        // The handle is resolved with getDialog again for each of the three calls below.
        if (!ManageGroupDialogHandle.getDialog(groupDialog).getShell().isDisposed()) {
            progress.getListener().done();
            ManageGroupDialogHandle.getDialog(groupDialog).getButtons().getOkButton()
                    .setEnabled(true);
            ManageGroupDialogHandle.getDialog(groupDialog).getShell().close();
        }
    }

}
