/*
 * Opens the selected backup's local folder in the system file browser; offered only when a local
 * location lies within the root from RootLocationProvider.
 */
package app.sync;

public class ShowOnDiskAction extends SyncAction {

	public ShowOnDiskAction(SyncActionHost host) {
		super(host);
	}

	@Override
	public String getText() {
		// Style 1 selects a different label key.
		if(AppHost.getService(ImageSupportSettings.class).getStyle()==1)
			return Messages3.getString("SyncOverviewWindow.5.mac");
		return Messages3.getString("DownloadsPane.ShowOnDisk");
	}

	@Override
	public void execute() {
  	SyncBackup backup = getSyncHost().getSelectedBackup();
  	if (backup != null) {
  		try {
    		Location location = backup.getFirstLocation();
    		// The first location is preferred; the second is opened only if the first is not
    		// local, and if neither is local nothing opens.
    		if(location instanceof LocalLocation) {
    			AppHost.getService(FileBrowser.class).open(getSyncHost().getShell().getDisplay(), ((LocalLocation) location).getPath());
    		} else {
    			Location secondLocation = backup.getSecondLocation();
    			if(secondLocation instanceof LocalLocation)
    				AppHost.getService(FileBrowser.class).open(getSyncHost().getShell().getDisplay(), ((LocalLocation) secondLocation).getPath());
    		}
  		} catch (ItemException ex) {
    		getSyncHost().getHost().report(new FeedbackException(ex));
  		}
  	}
	}

	@Override
	public boolean isAvailable() {
		SyncBackup backup = getSyncHost().getSelectedBackup();
		boolean isLocalLocation = false;
		if (backup != null) {
			try {
				// Example: a local first location outside the root gives false here, and then only
				// a local second location within the root can make it true.
				isLocalLocation = backup.getFirstLocation() instanceof LocalLocation && backup.getFirstLocation().isWithin(RootLocationProvider.getInstance().getRoot());
				// && binds tighter than ||, so this keeps an earlier true or checks the second
				// location for being local and within the root.
				isLocalLocation = isLocalLocation || backup.getSecondLocation() instanceof LocalLocation && backup.getSecondLocation().isWithin(RootLocationProvider.getInstance().getRoot());
			} catch (ItemException ex) {
				// no local location and fall to false.
			}

		}
		return isLocalLocation;
	}

    @Override
    public String getToolTipText() {
        return getText();
    }
}
