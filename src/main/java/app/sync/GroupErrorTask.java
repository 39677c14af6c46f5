/*
 * The failure counterpart of GroupDoneTask: marks progress done, enables OK again and shows the
 * error. The shell stays open, and there is no check for disposal.
 */
package app.sync;

import com.lanladex.presentation.dialog.group.ManageGroupDialogHandle;

/**
 * Error handling logic.
 */
public class GroupErrorTask implements Runnable {
    final ManageGroupDialogHandle groupDialog;

    private final ProgressDialogModel progress;

    private final FeedbackException error;

    public GroupErrorTask(ManageGroupDialogHandle dialog,
            ProgressDialogModel progress, FeedbackException error) {
        this.groupDialog = dialog;
        this.progress = progress;
        this.error = error;
    }

    public void run() {
        progress.getListener().done();
        ManageGroupDialogHandle.getDialog(groupDialog).getButtons().getOkButton()
                .setEnabled(true);
        ManageGroupDialogHandle.getDialog(groupDialog).showError(error);
    }

}
