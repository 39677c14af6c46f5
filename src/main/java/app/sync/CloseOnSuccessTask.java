package app.sync;

/**
 * Task to invoke when the group has been successfully created
 * to close the dialog.
 */
class CloseOnSuccessTask implements Runnable
{

    final AcceptTask task;

    private final BusyDialog dialog;

    CloseOnSuccessTask(AcceptTask task, BusyDialog dialog)
    {
        this.task = task;
        this.dialog = dialog;
    }

    public void run()
    {
        // The shell may close between posting and running, so disposal is checked again here.
        if (!task.wizard.getShell().isDisposed())
        {
            dialog.close();

            task.wizard.getButtons().getOkButton().setEnabled(true);

            task.wizard.getShell().close();
        }
    }

}
