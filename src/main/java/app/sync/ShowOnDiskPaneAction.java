/*
 * Context-menu action that opens the selected backup's local folder in the file browser,
 * preferring the first location; offered only for an active backup with a local location on either
 * side.
 */
package app.sync;

public class ShowOnDiskPaneAction extends ContextAction {

	public ShowOnDiskPaneAction(MenuContext context) {
		super(context);
	}

	@Override
	public String getText() {
		if(AppHost.getService(ImageSupportSettings.class).getStyle() ==
				1) {
			return Messages3.getString("SyncOverviewPane.showInFinder");
		}
		return Messages3.getString("DownloadsPane.ShowOnDisk");
	}

	@Override
	public void execute() {
  	SyncBackup backup = getContext().getSelectedBackup();
  	if (backup != null) {
  		try {
    		Location location = backup.getFirstLocation();
    		// If the first location is not local the second is tried; if neither is local the
    		// method returns without opening anything.
    		if(!(location instanceof LocalLocation)) {
    			location = backup.getSecondLocation();
    			
    			if (!(location instanceof LocalLocation)) {
    				return; // no local locations 
    			}
    		}
    			
    		AppHost.getService(FileBrowser.class).open(getContext().getShell().getDisplay(), ((LocalLocation) location).getPath());
  		} catch (ItemException ex) {
  			getContext().getHost().report(new FeedbackException(ex));
  		}
  	}
	}

	@Override
	public boolean isAvailable() {
		SyncBackup backup = getContext().getSelectedBackup();
		
		if (backup != null) {
			try {
				// Unlike the sync window variant, no root check is made; an ItemException gives
				// false.
				return backup.isActive() && (backup.getFirstLocation() instanceof LocalLocation || backup.getSecondLocation() instanceof LocalLocation);
			} catch (ItemException ignore) {
			}
		}
		
		return false;
	}

    @Override
    public String getToolTipText() {
        return getText();
    }
}
