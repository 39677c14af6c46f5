/*
 * Opens the device password dialog on the owner pane's shell and blocks until it closes. It then
 * stores the dialog's result code (0, 1 or 2) in slot 0 of the array the caller passed in, which
 * is how the code reaches the caller.
 */
package app.sync;

/** Task to display the device password dialog and store its result. */
class DevicePasswordTask implements Runnable
{

    final ProgressPane owner;

    private final TransferStats credentials;

    private final Integer[] resultHolder;

    DevicePasswordTask(ProgressPane owner,
            TransferStats credentials, Integer[] result)
    {
        this.owner = owner;
        this.credentials = credentials;
        this.resultHolder = result;
    }

    public void run()
    {
        DevicePasswordDialog dialog = new DevicePasswordDialog(
                this.owner.getControl().getShell(),
                this.credentials);
        dialog.open();
        dialog.waitForClose();
        // The array must have at least one element.
        this.resultHolder[0] = Integer.valueOf(dialog.getResult());
    }

}
