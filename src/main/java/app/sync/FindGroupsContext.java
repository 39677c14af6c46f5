package app.sync;

/**
 * The footer's view of the find-groups wizard: it may be confirmed once the search has found
 * groups to join.
 */
class FindGroupsContext extends DialogContext {

	final FindGroupsWizard wizard;

	FindGroupsContext(FindGroupsWizard wizard) {
		super(DialogHost.getParentShell(), wizard.getTitle());
		this.wizard = wizard;
	}

	@Override
	public boolean isConfirmEnabled() {
		return !wizard.getSearchFacade().getFoundGroups().isEmpty() && super.isConfirmEnabled();
	}
}
