/*
 * Wizard page holding one SynchronizationEntry per account node, in the order given. The validator
 * created from this facade reads entries directly. checkEntry judges an entry's local folder: a
 * missing or empty folder gives null, an existing path that is not a directory gives an ERROR, and
 * a non-empty folder whose remote folder also has children gives a WARNING.
 */
package app.sync;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SynchronizationsFacade extends WizardPageFacade
{
    /**
     * Package-visible so that SynchronizationValidator can iterate it; getEntries returns this
     * same list.
     */
    final ArrayList<SynchronizationEntry> entries;

    public SynchronizationsFacade(List<AccountNode> accounts)
    {
        super();
        this.entries = new ArrayList<SynchronizationEntry>();

        for(AccountNode node : accounts)
        {
            SynchronizationEntry entry;
            entry = new SynchronizationEntry(this, node);
            this.entries.add(entry);
        }
    }

    @Override
    public PageValidator createValidator()
    {
        return new SynchronizationValidator(this);
    }

    @Override
    public HeaderInfo getHeaderInfo()
    {
        return new HeaderInfo(Messages3
                        .getString("NewSynchronizationsFacade.HeaderTitle")); //$NON-NLS-1$
    }
    
    @Override
    public String getTitle()
    {
        return Messages3.getString("NewSynchronizationsFacade.Title"); //$NON-NLS-1$
    }

    public List<SynchronizationEntry> getEntries()
    {
        return this.entries;
    }

    public ValidationResult checkEntry(SynchronizationEntry entry)
    {
        File dir = new File(entry.getLocalPath());
        // A folder that does not exist yet raises no problem.
        if(!dir.exists()) return null;
        if (!dir.isDirectory()) 
        {
           String msg = Messages3.getString("NewSynchronizationsFacade.error.notafolder", dir.getAbsolutePath()); //$NON-NLS-1$
           return new ValidationResult(Level.ERROR, msg);
        }
        
        String[] children = dir.list();
        // A listing that fails (null) is treated like an empty folder.
        if(children == null || children.length == 0) return null;

        try
        {
            // Counts the remote folder's children, passing false to getChildren.
            int items = entry.getRemoteFolder().getChildren(false).size();
            String[] files = new File(entry.getLocalPath()).list();
            int fileCount = files == null ? 0 : files.length;
            // For example, 3 remote items and 5 local files produce the WARNING, while 0 remote
            // items produce no result.
            if(items > 0 && fileCount > 0)
                return new ValidationResult(Level.WARNING, Messages3
                    .getString("NewSynchronizationsFacade.warning.notempty")); //$NON-NLS-1$
        }
        catch(ItemException e)
        {
            // remote contents unavailable: no warning
        }

        return null;
    }
}
