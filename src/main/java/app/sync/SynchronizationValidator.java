/*
 * Validator for the synchronization wizard page. The page is valid unless some selected entry gets
 * an ERROR from checkEntry, or a WARNING whose merge the user has not accepted. Unselected entries
 * are skipped, and a null result means the entry has no problem.
 */
package app.sync;

class SynchronizationValidator extends PageValidator
{
    final SynchronizationsFacade facade;

    SynchronizationValidator(SynchronizationsFacade facade)
    {
        super();
        this.facade = facade;
    }

    @Override
    public boolean isValid()
    {
        for(SynchronizationEntry entry : this.facade.entries)
            if(entry.isSelected())
            {
                ValidationResult result = this.facade.checkEntry(entry);

                if(result != null)
                {
                    // For example, a WARNING for a non-empty folder passes once isMergeAccepted is
                    // true, while an ERROR fails regardless.
                    if(result.getLevel() == Level.ERROR
                            || (result.getLevel() == Level.WARNING && !entry.isMergeAccepted()))
                        return false;
                }
            }

        return true;
    }
}
