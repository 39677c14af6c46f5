/*
 * Lets the user pick the folder for local data, checks a new choice, and on save stores it in
 * LocalDataPreferences and offers a restart. The path in use is the stored preference, or
 * otherwise the default path, which is the preference's default or else the environment's data
 * directory. setPath accepts the default folder as is; any other folder must have an existing
 * ancestor, a writable nearest existing ancestor, at least 1 GiB free, no entries, and must not
 * lie inside the default folder. The first check that fails throws a FeedbackException. save
 * compares the stored path with the pending one and writes only when they differ.
 */
package app.sync;

import java.io.File;
import java.io.IOException;

public class LocalDataPathFacade extends PropertyGroup
{
    /**
     * Pending choice. It starts as the absolute resolved path, and setPath replaces it with the
     * string exactly as given, which may be relative.
     */
    private String path;

    private final LocalDataPreferences preferences;

    private final AppContext2 services = AppContext3.getInstance();

    public LocalDataPathFacade(LocalDataPreferences preferences)
    {
        super(Messages3.getString("AllLocalDataProperties.13"), Messages3.getString("AllLocalDataProperties.14")); //$NON-NLS-1$ //$NON-NLS-2$

        this.preferences = preferences;
        path = this.resolvePath();
    }

    private String resolvePath()
    {
        String value = this.preferences.getDataPath();
        if(value == null) value = this.defaultPath();
    	// Converted to an absolute path so that later comparisons with File objects do not depend
    	// on the working directory.
    	return new File(value).getAbsolutePath();
    }
    
    private String defaultPath()
    {
        String value = this.preferences.getDefaultDataPath();
        // Used only when the preferences hold no default data path.
        if(value == null) value = this.services.getEnvironment().getDataDirectory().getAbsolutePath();
        return value;
    }

    public void setPath(String path) throws FeedbackException
    {
        File dir = new File(path);
        
        // The default folder skips every check below, even if it already holds files or has little
        // free space.
        if(!isDefaultPath(dir))
        {
            if(!hasExistingAncestor(dir)) throw new FeedbackException(Messages3.getString("Error.AllLocalDataProperties.2"), false); //$NON-NLS-1$

            // Not null here because hasExistingAncestor has just succeeded. A folder that does not
            // exist yet is judged by the parent it would be created under.
            if(!nearestExistingAncestor(dir).canWrite()) throw new FeedbackException(Messages3.getString("Error.AllLocalDataProperties.3"), false); //$NON-NLS-1$

            // 1.073741824E9 bytes is 1 GiB, the same threshold that hasEnoughSpace tests as a
            // long.
            if(!hasEnoughSpace(dir)) throw new FeedbackException(
                    Messages3.getString("Error.AllLocalDataProperties.minspace", TimeFormat.formatSize(1.073741824E9)), false);
            
            // A folder that does not exist yet counts as zero entries and passes.
            if(countFiles(dir) > 0) throw new FeedbackException(Messages3.getString("Error.AllLocalDataProperties.alreadyfiles"), false); //$NON-NLS-1$
            
            if(isInsideDefaultPath(dir)) throw new FeedbackException(Messages3.getString("Error.AllLocalDataProperties.IsSubdirectory"), false);
        }
        
        this.path = path;
    }

    private int countFiles(File dir)
    {
        // Counts every entry, including subfolders. It returns 0 for a missing path, a plain file,
        // or a directory that cannot be listed.
        if(dir != null && dir.isDirectory())
        {
            String[] files = dir.list();
            if(files == null) return 0;
            return files.length;            
        }

        return 0;
    }

    private boolean hasEnoughSpace(File dir) throws FeedbackException
    {
        try
        {
            long space = FileUtils.getUsableSpace(dir);
            
            // Below 1073741824 bytes is refused; for example 524288000 (500 MiB) returns false. A
            // reported value of exactly 0 is accepted.
            if(space < 1073741824L && space != 0l) return false;
            
        }
        catch(IOException e)
        {
            throw new FeedbackException(e);
        }
        catch(NoSuchMethodException e)
        {
            // free space cannot be determined, accept the folder
        }
        return true;
    }

    private boolean hasExistingAncestor(File dir)
    {
        do
        {
            // The given folder is tested before its parents, so an existing folder returns true at
            // once.
            if(dir.exists()) return true;

            dir = dir.getParentFile();
        }
        while(dir != null);

        return false;
    }

    private File nearestExistingAncestor(File dir)
    {
        while(dir != null && !dir.exists()) dir = dir.getParentFile();
        return dir;
    }

    private boolean isInsideDefaultPath(File dir) throws FeedbackException
    {
        try
        {
            // Both sides are made canonical so that relative parts and links cannot hide that the
            // new folder lies inside the default one.
            return FileUtils.isParent(new File(this.defaultPath()).getCanonicalFile(), dir.getCanonicalFile());
        }
        catch(IOException e)
        {
            throw new FeedbackException(e);
        }
    }
    
    private boolean isDefaultPath(File dir) throws FeedbackException
    {
        try
        {
            // Canonical comparison, so two different spellings of the default folder are both
            // recognised as the default.
            return new File(this.defaultPath()).getCanonicalFile().equals(dir.getCanonicalFile());
        }
        catch(IOException e)
        {
            throw new FeedbackException(e);
        }
    }

    public String getPath()
    {
        return this.path;
    }

    @Override
    public void save() throws FeedbackException
    {
    	// Recomputed from the preferences, so the check compares what is stored against the
    	// pending path, not against the value set in the constructor.
    	File currentPath = new File(this.resolvePath()).getAbsoluteFile();
        File newPath = new File(this.path).getAbsoluteFile();;
        
    	if(!currentPath.equals(newPath))
    	{
    		if(isDefaultPath(newPath))
    		{
    			// Clearing the preference makes resolvePath fall back to the default path.
    			this.preferences.setDataPath(null);
    		}
    		else
    		{
    			// The preference is written before the question is asked, so declining the restart
    			// still keeps the new path stored.
    			this.preferences.setDataPath(this.path);
    			
    	    	String question = Messages3.getString("AllLocalDataProperties.NewFolder")  //$NON-NLS-1$
                + " " + this.path + "\n" + Messages3.getString("ToolsLanguageAction.question"); //$NON-NLS-1$ //$NON-NLS-2$
    	    	// The view's control is the dialog parent when a view exists; otherwise null is
    	    	// passed.
    	    	if(AppHost.getMainWindow().askQuestion(this.getView() != null ? getView().getControl() : null, Messages3
    	    	    .getString("AllLocalDataProperties.6"), question))  //$NON-NLS-1$
    	    	{
    	    	    // The restart is queued with asyncExec rather than run inside save.
    	    	    AppHost.asyncExec(new RestartTask(this));
    	    	}
    		}
    	}
    }

    public String getLabel()
    {
        return Messages3.getString("AllLocalDataProperties.9"); //$NON-NLS-1$
    }

    public String getTooltip()
    {
        return Messages3.getString("AllLocalDataProperties.10"); //$NON-NLS-1$
    }

    public String getHeader()
    {
        return Messages3.getString("AllLocalDataProperties.11"); //$NON-NLS-1$
    }

    public String getDescription()
    {
        return Messages3.getString("AllLocalDataProperties.12"); //$NON-NLS-1$
    }
}
