package app.sync;

/**
 * Task that reports the result of the group name validation.
 * The wizard model validates the name and this task
 * displays the resulting message on screen.
 */
class ReportFailureTask implements Runnable
{

    final ValidateTask task;

    private final Precondition validator;

    ReportFailureTask(ValidateTask task, Precondition validator)
    {
        this.task = task;
        this.validator = validator;
    }

    public void run()
    {
        ValidationResult result = ((WizardModel) task.wizard.getModel())
                .validate(validator);
        // A null result changes nothing. The message is shown before the buttons are refreshed.
        if (result != null && result.isValid())
        {
            task.wizard.showMessage(result.getLevel(),
                    result.getMessage());

            task.wizard.refreshButtons();
        }
    }

}
