package com.lanladex.presentation.dialog.group;

import app.sync.AbstractDialog;
import app.sync.AppHost;
import app.sync.FeedbackException;
import app.sync.GroupDoneTask;
import app.sync.GroupErrorTask;
import app.sync.ProgressDialogModel;

/**
 * Saves the changes of the Manage Group dialog off the UI thread, then finishes the progress on
 * the UI thread: GroupDoneTask closes the dialog, GroupErrorTask shows the error and leaves it open
 * for another try.
 */
public class ManageGroupDialogHandle implements Runnable {

	private final AbstractDialog<?> dialog;

	private final ProgressDialogModel<?> progress;

	public ManageGroupDialogHandle(AbstractDialog<?> dialog, ProgressDialogModel<?> progress) {
		this.dialog = dialog;
		this.progress = progress;
	}

	/** The dialog whose changes the handle saves. */
	public static AbstractDialog<?> getDialog(ManageGroupDialogHandle handle) {
		return handle.dialog;
	}

	@Override
	public void run() {
		try {
			dialog.commitChanges();
			AppHost.asyncExec(new GroupDoneTask(this, progress));
		} catch (FeedbackException e) {
			AppHost.asyncExec(new GroupErrorTask(this, progress, e));
		}
	}
}
