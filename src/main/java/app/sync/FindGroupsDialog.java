package app.sync;

import com.lanladex.presentation.dialog.FooterPane;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The find-groups wizard's dialog. The search page: under the wizard's header a search term, its
 * button (the search runs off the UI thread) and a check box for each group found. OK, enabled as
 * the wizard's context says (once groups were found), joins the checked groups and shows the
 * summary page, whose text follows the joins as the server answers them; OK there closes the
 * dialog.
 */
class FindGroupsDialog extends AbstractDialog<FindGroupsWizard> {

	private Label header;
	private Composite page;
	/** One check box a group found, its candidate as its data; made while the base class builds the content. */
	private List<Button> rows;
	/** The summary page's text; null while the search page is shown. */
	private Label summary;

	FindGroupsDialog(Shell parent, FindGroupsWizard wizard) {
		super(parent, wizard);
	}

	@Override
	protected void createContents(Composite parent, FindGroupsWizard wizard) {
		rows = new ArrayList<Button>();
		header = ButtonFactory.createLabel(parent, SWT.WRAP);
		header.setText(wizard.getHeader().getTitle());
		page = new Composite(parent, SWT.NONE);
		page.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		page.setLayout(new GridLayout(2, false));
		final Text term = ButtonFactory.createText(page, SWT.BORDER);
		GridData termData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		termData.widthHint = 300;
		term.setLayoutData(termData);
		Button search = ButtonFactory.createButton(page, SWT.PUSH);
		search.setText(Messages3.getString("FindGroupsDialog.search")); //$NON-NLS-1$
		search.addListener(SWT.Selection, e -> search(term.getText()));
		wizard.getSearchFacade().addUpdateListener(() -> AppHost.runIfWidgetAlive(page, this::showGroups));
		wizard.getSummaryFacade().addUpdateListener(() -> AppHost.runIfWidgetAlive(summary, this::showSummary));
	}

	private void search(final String term) {
		Scheduler.executor.submit(() -> {
			try {
				getModel().getSearchFacade().search(term);
			} catch (FeedbackException e) {
				AppHost.runIfWidgetAlive(getShell(), () -> showError(e));
			}
		});
	}

	/** The groups of the last search, each unchecked. */
	private void showGroups() {
		for (Button row : rows) {
			row.dispose();
		}
		rows.clear();
		for (Candidate group : getModel().getSearchFacade().getFoundGroups()) {
			Button row = ButtonFactory.createCheckbox(page, SWT.CHECK);
			row.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			try {
				row.setText(group.getHandle().getAccount().getNameString());
			} catch (ItemException e) {
				row.setText(String.valueOf(e.getMessage()));
			}
			row.setData(group);
			rows.add(row);
		}
		getShell().pack();
		updateButtons();
	}

	@Override
	protected FooterPane createFooter(Shell shell, DialogContext context) {
		return createFooterPane(shell, getModel().createContext());
	}

	/** On the search page: joins the checked groups and shows the summary page; on that page: closes. */
	@Override
	protected void okPressed() {
		if (summary != null) {
			close();
			return;
		}
		List<Candidate> chosen = new ArrayList<Candidate>();
		for (Button row : rows) {
			if (row.getSelection()) {
				chosen.add((Candidate) row.getData());
			}
		}
		getModel().getSummaryFacade().configureHeader(getModel().getHeader());
		header.setText(getModel().getHeader().getSubtitle());
		page.dispose();
		summary = ButtonFactory.createLabel(header.getParent(), SWT.WRAP);
		summary.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		getModel().getSummaryFacade().process(chosen);
		showSummary();
	}

	private void showSummary() {
		summary.setText(getModel().getSummaryFacade().getSummary());
		getShell().pack();
	}
}
