package app.sync;

/**
 * The footer's view of the folder picker: it may be confirmed once the chosen folder passes the
 * picker's checks.
 */
class FolderSelectionContext extends DialogContext {

	final FolderSelectionFacade facade;

	FolderSelectionContext(FolderSelectionFacade facade) {
		super(DialogHost.getParentShell(), facade.getTitle());
		this.facade = facade;
	}

	@Override
	public boolean isConfirmEnabled() {
		return facade.validate() == null && super.isConfirmEnabled();
	}
}
