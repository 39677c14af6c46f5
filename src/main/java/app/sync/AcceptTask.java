/*
 * Calls the wizard model's accept step with the overwrite flag, then posts a follow-up task to the
 * wizard's display. On success that task is CloseOnSuccessTask; on failure it is CloseOnErrorTask,
 * carrying a FeedbackException built from whichever exception was caught. Both follow-ups get the
 * same BusyDialog to close, and both are queued with asyncExec only while the wizard shell is not
 * disposed.
 */
package app.sync;

/**
 * Task to invoke the acceptor of the wizard.
 */
class AcceptTask implements Runnable
{

    final AddPublicGroupDialog wizard;

    private final boolean overwrite;

    private final BusyDialog dialog;

    AcceptTask(AddPublicGroupDialog wizard, boolean overwrite,
            BusyDialog dialog)
    {
        this.wizard = wizard;
        this.overwrite = overwrite;
        this.dialog = dialog;
    }

    public void run()
    {
        try
        {
            ((WizardModel) wizard.getModel()).accept(
                    false, false, overwrite);
            // If the shell is already disposed, nothing is queued, so the busy dialog is not
            // closed by this task.
            if (!wizard.getShell().isDisposed())
            {
                wizard.getDisplay().asyncExec(
                        new CloseOnSuccessTask(this, dialog));
            }
        }
        catch (StringMessage e)
        {
            String s = e.getText();

            // Checked only when assertions are enabled; s fills the name-taken message below.
            assert s != null : "alternativeName == null";

            reportError(new FeedbackException(Messages3
                    .getString("Error.Acceptor.group.nametaken.2", s), //$NON-NLS-1$
                    e, false));
        }
        catch (GroupException e)
        {
            reportError(new FeedbackException(Messages3
                    .getString("Error.Acceptor.0"), e, false)); //$NON-NLS-1$
        }
        catch (IllegalNameException e)
        {
            reportError(new FeedbackException(Messages3
                    .getString("Error.Acceptor.group.illegal", //$NON-NLS-1$
                            e.getName()), e, false));
        }
        catch (FeedbackException e)
        {
            reportError(e);
        }
        catch (InterruptedException e)
        {
            // Catching the exception cleared the thread's interrupt flag, so it is set again for
            // code further up the stack.
            Thread.currentThread().interrupt();
            reportError(new FeedbackException(e, false));
        }
        catch (CopyException e)
        {
            reportError(new FeedbackException(Messages3
                    .getString("Error.Acceptor.0"), e, false)); //$NON-NLS-1$
        }
    }

    private void reportError(FeedbackException e)
    {
        // Uses the same disposal check as the success path, so any failure after the wizard is
        // gone is dropped silently.
        if (!wizard.getShell().isDisposed())
        {
            wizard.getDisplay().asyncExec(
                    new CloseOnErrorTask(this, dialog, e));
        }
    }

}
