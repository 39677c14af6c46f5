package app.sync;

/**
 * Task to validate the group name while the dialog's
 * shell is still alive.
 */
class ValidateTask implements Runnable
{

    final AddPublicGroupDialog wizard;

    private final Precondition validator;

    ValidateTask(AddPublicGroupDialog wizard, Precondition validator)
    {
        this.wizard = wizard;
        this.validator = validator;
    }

    /**
     * Validation and its message run only through runIfWidgetAlive with the dialog's shell.
     */
    public void run()
    {
        AppHost.runIfWidgetAlive(wizard.getShell(),
                new ReportFailureTask(this, validator));
    }

}
