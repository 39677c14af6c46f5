/*
 * Reveals the remote account of the selected backup in the navigator and then closes the sync
 * window; it is offered whenever a backup is selected.
 */
package app.sync;

public class ShowInNavigatorAction extends SyncAction {

	public ShowInNavigatorAction(SyncActionHost host) {
		super(host);
	}

    @Override
    public String getText() {
        return Messages3.getString("ShowInLanladexAction.text");
    }


	@Override
    public String getToolTipText() {
        return getText();
    }

    @Override
	public void execute() {
    try {
  	SyncBackup backup = getSyncHost().getSelectedBackup();
      // The second location is tried first; the first is tried only when the second resolves to
      // null.
      TreeNode secondNode = resolveNode(backup.getSecondLocation());
      if (secondNode == null) {
      	secondNode = resolveNode(backup.getFirstLocation());
      }
      if (secondNode!=null) {
        getSyncHost().getHost().getNavigator().reveal(secondNode);
        // The shell closes only after a node has been revealed.
        getSyncHost().getShell().close();
      }
    } catch (ItemException ex) {
        new ErrorMessageDialog(getSyncHost().getShell(), new FeedbackException(ex, false)).open();
    }
	}

	@Override
	public boolean isAvailable(){
		SyncBackup backup = getSyncHost().getSelectedBackup();
		if (backup != null) {
			return true;
		}
		return false;
	}

	/**
	 * Only a remote location resolves, to the wrapped account node for its account id; local and
	 * other locations give null, and a LocationException is rethrown unchecked.
	 */
	private TreeNode resolveNode(Location location) {
    if (location instanceof LocalLocation)
      return null;
    if (location instanceof RemoteLocation) {
      try {
        return SyncItemWrapper.wrap((AccountNode) AccountRegistry.getInstance().getAccount(((RemoteLocation) location).getAccountId()));
      } catch (LocationException e) {
        throw new RuntimeException(e);
      }
    }
    return null;
  }

}
