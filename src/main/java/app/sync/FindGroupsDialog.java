package app.sync;

import com.lanladex.presentation.dialog.FooterPane;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

/**
 * The find-groups wizard's dialog: the groups found by the wizard's search page, OK (enabled as
 * the wizard's context says: once groups were found) joins the checked groups and shows the
 * summary page.
 */
class FindGroupsDialog extends FindDialog<FindGroupsWizard> {

	FindGroupsDialog(Shell parent, FindGroupsWizard wizard) {
		super(parent, wizard);
	}

	@Override
	protected String getHeaderText() {
		return getModel().getHeader().getTitle();
	}

	@Override
	protected FacadeBase getSearchPage() {
		return getModel().getSearchFacade();
	}

	@Override
	protected void search(String term) throws FeedbackException {
		getModel().getSearchFacade().search(term);
	}

	@Override
	protected List<Candidate> getFound() {
		return getModel().getSearchFacade().getFoundGroups();
	}

	@Override
	protected String getName(Candidate group) throws ItemException {
		return group.getHandle().getAccount().getNameString();
	}

	@Override
	protected FacadeBase getSummaryPage() {
		return getModel().getSummaryFacade();
	}

	@Override
	protected String getSummaryHeader() {
		getModel().getSummaryFacade().configureHeader(getModel().getHeader());
		return getModel().getHeader().getSubtitle();
	}

	@Override
	protected void process(List<Candidate> chosen) {
		getModel().getSummaryFacade().process(chosen);
	}

	@Override
	protected String getSummary() {
		return getModel().getSummaryFacade().getSummary();
	}

	@Override
	protected FooterPane createFooter(Shell shell, DialogContext context) {
		return createFooterPane(shell, getModel().createContext());
	}
}
