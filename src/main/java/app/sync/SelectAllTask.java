package app.sync;

/**
 * Task to select the entire text of the name field.
 */
class SelectAllTask implements Runnable
{

    /**
     * The listener that scheduled this task.
     */
    final NameFocusListener owner;

    SelectAllTask(NameFocusListener owner)
    {
        this.owner = owner;
    }

    /**
     * Runs later than it was scheduled; the field may be disposed by then, and SWT throws on
     * disposed widgets.
     */
    public void run()
    {
        if (!owner.wizard.nameText.isDisposed())
        {
            owner.wizard.nameText.selectAll();
        }
    }

}
