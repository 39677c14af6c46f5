/*
 * Runs on the display after a failed accept: it closes the busy dialog, enables the wizard's OK
 * button again and shows the error, without checking disposal itself.
 */
package app.sync;

/**
 * Task to invoke when group creation fails.
 */
class CloseOnErrorTask implements Runnable
{

    final AcceptTask task;

    private final BusyDialog dialog;

    private final FeedbackException error;

    CloseOnErrorTask(AcceptTask task, BusyDialog dialog,
            FeedbackException error)
    {
        this.task = task;
        this.dialog = dialog;
        this.error = error;
    }

    public void run()
    {
        dialog.close();
        task.wizard.getButtons().getOkButton().setEnabled(true);
        task.wizard.showError(error);
    }

}
