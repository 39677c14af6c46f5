/*
 * Profile preferences page for one account, combining a thumbnail editor with an
 * AccountInfoFacade. save writes the thumbnail only when the editor is marked modified, then saves
 * the account info. The editor reports save failures through setSaveError instead of throwing, so
 * save clears the error, runs the editor and rethrows whatever was recorded. getThumbnail prefers
 * a pending image, then the account's own thumbnail data, then a generated one. On an
 * ItemException it posts a reload task and returns a placeholder image.
 */
package app.sync;

import org.eclipse.swt.widgets.Control;

public class ProfileFacade extends PreferencesPageFacade
{
    private AccountInfoFacade infoFacade;

    private Fragment account;

    /**
     * Pending image set through setThumbnail; null means no new image has been chosen.
     */
    private Image2 thumbnail;

    private ThumbnailEditor editor;

    /**
     * Filled by the editor through setSaveError while editor.save runs.
     */
    private FeedbackException saveError;

    private AccountRegistry context;


    public ProfileFacade(Fragment account, AccountRegistry context)
    {
        this.account = account;
        this.context = context;

        this.infoFacade = new AccountInfoFacade(this.context, this.account);
        this.editor = new ThumbnailEditor(this);
    }

    @Override
    public void save() throws FeedbackException
    {
    	if(this.editor.isModified())
    	{
    		// Cleared first so that an error left from an earlier save is not thrown again.
    		this.saveError = null;
    		this.editor.save();
    		// If the thumbnail fails, the account info is not saved.
    		if(saveError != null) throw saveError;
        }

        this.infoFacade.save();
    }

    public AccountInfoFacade getInfoFacade()
    {
        return this.infoFacade;
    }

    public Fragment getAccount()
    {
        return this.account;
    }

    public Control getControl()
    {
        return this.getView().getControl();
    }

    public void setSaveError(FeedbackException saveError)
    {
        this.saveError = saveError;
    }

    public void setThumbnail(Image2 newThumbnail)
    {
        this.thumbnail = newThumbnail;
        // Marking the editor modified makes the next save write this image.
        this.editor.setModified(true);
        this.notifyChanged();
    }

    public ThumbnailEditor getEditor()
    {
        return editor;
    }

    public Image2 getThumbnail()
    {
        try
        {
            // A thumbnail chosen but not yet saved takes precedence over the account's stored one.
            if(this.thumbnail != null) return thumbnail;

            // 53: thumbnail data of the account
            if(this.account.hasOwnThumbnail()) return new DataImage(this.account
                .getData((byte) 53));

            return ImageFactory.createThumbnail(this.account, true);
        }
        catch(ItemException e)
        {
            this.showThumbnailError();
            return new ResourceImage("emptyThumb.png"); //$NON-NLS-1$
        }
    }

    public void refresh()
    {
    	this.editor.chooseThumbnail();
    }

    private void showThumbnailError()
    {
        // The reload is posted to the account's queue instead of being run inside getThumbnail.
        this.account.getQueue().post(new ThumbnailReloadTask(this));
    }

    @Override
    public String getTitleKey()
    {
        return PageKeys.profile();
    }

    public AccountRegistry getContext()
    {
        return this.context;
    }
}
