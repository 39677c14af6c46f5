/*
 * Context-menu variant of showing in the navigator: it reveals the selected backup's remote
 * account or, with no backup selected, the selected item, then closes the context's shell.
 */
package app.sync;

public class ShowInNavigatorPaneAction extends ContextAction {

	public ShowInNavigatorPaneAction(MenuContext host) {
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
      if(getContext().getSelectedBackup()!=null){
        SyncBackup backup = getContext().getSelectedBackup();
        // The second location wins; the first is used only when the second resolves to null.
        TreeNode secondNode = resolveNode(backup.getSecondLocation());
        if (secondNode == null) {
            secondNode = resolveNode(backup.getFirstLocation());
        }
        if (secondNode!=null) {
            getContext().getHost().getNavigator().reveal(secondNode);
        }
		// Unlike the sync window variant, the shell closes even when neither location resolved.
		getContext().getShell().close();
      }
      else if (getContext().getSelectedItem()!=null){
        // The selected item is the wrapped AccountNode selection or the fallback.
        getContext().getHost().getNavigator().reveal(getContext().getSelectedItem());
        getContext().getShell().close();
      }
    } catch (ItemException ex) {
        new ErrorMessageDialog(getContext().getShell(), new FeedbackException(ex, false)).open();
    }
	}

	@Override
	public boolean isAvailable(){
		// Available when either a backup or an item can be derived from the selection.
		return getContext().getSelectedBackup() != null || getContext().getSelectedItem()!=null; 
	}

	/**
	 * Remote locations map to the wrapped account node for their account id; local ones give null,
	 * and a LocationException is rethrown unchecked.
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
