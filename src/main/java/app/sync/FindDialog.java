package app.sync;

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
 * A find wizard's dialog (groups to join, users to add as friends). The search page: under the
 * header a search term, its button (the search runs off the UI thread) and a check box for each
 * candidate found. OK hands the checked candidates to the summary page and shows it, whose text
 * follows the work as the server answers; OK there closes the dialog.
 */
abstract class FindDialog<T extends DialogModel> extends AbstractDialog<T> {

	private Label header;
	private Composite page;
	/** One check box a candidate found, the candidate as its data; made while the base class builds the content. */
	private List<Button> rows;
	/** The summary page's text; null while the search page is shown. */
	private Label summary;

	FindDialog(Shell parent, T model) {
		super(parent, model);
	}

	/** The search page's header text. */
	protected abstract String getHeaderText();

	/** The search page, which tells when its candidates were found. */
	protected abstract FacadeBase getSearchPage();

	/** Searches for the term (off the UI thread). */
	protected abstract void search(String term) throws FeedbackException;

	/** The candidates of the last search. */
	protected abstract List<Candidate> getFound();

	/** The name a candidate's check box shows. */
	protected abstract String getName(Candidate candidate) throws ItemException;

	/** The summary page, which tells when its text changed. */
	protected abstract FacadeBase getSummaryPage();

	/** Sets the summary page up and gives its header text. */
	protected abstract String getSummaryHeader();

	/** Hands the checked candidates to the summary page. */
	protected abstract void process(List<Candidate> chosen);

	/** The summary page's text. */
	protected abstract String getSummary();

	@Override
	protected void createContents(Composite parent, T model) {
		rows = new ArrayList<Button>();
		header = ButtonFactory.createLabel(parent, SWT.WRAP);
		header.setText(getHeaderText());
		page = new Composite(parent, SWT.NONE);
		page.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		page.setLayout(new GridLayout(2, false));
		final Text term = ButtonFactory.createText(page, SWT.BORDER);
		GridData termData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		termData.widthHint = 300;
		term.setLayoutData(termData);
		Button search = ButtonFactory.createButton(page, SWT.PUSH);
		search.setText(Messages3.getString("FindGroupsDialog.search")); //$NON-NLS-1$
		search.addListener(SWT.Selection, e -> startSearch(term.getText()));
		getSearchPage().addUpdateListener(() -> AppHost.runIfWidgetAlive(page, this::showFound));
		getSummaryPage().addUpdateListener(() -> AppHost.runIfWidgetAlive(summary, this::showSummary));
	}

	private void startSearch(final String term) {
		Scheduler.executor.submit(() -> {
			try {
				search(term);
			} catch (FeedbackException e) {
				AppHost.runIfWidgetAlive(getShell(), () -> showError(e));
			}
		});
	}

	/** The candidates of the last search, each unchecked. */
	private void showFound() {
		for (Button row : rows) {
			row.dispose();
		}
		rows.clear();
		for (Candidate candidate : getFound()) {
			Button row = ButtonFactory.createCheckbox(page, SWT.CHECK);
			row.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			try {
				row.setText(getName(candidate));
			} catch (ItemException e) {
				row.setText(String.valueOf(e.getMessage()));
			}
			row.setData(candidate);
			rows.add(row);
		}
		getShell().pack();
		updateButtons();
	}

	/** On the search page: hands the checked candidates on and shows the summary page; on that page: closes. */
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
		header.setText(getSummaryHeader());
		page.dispose();
		summary = ButtonFactory.createLabel(header.getParent(), SWT.WRAP);
		summary.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		process(chosen);
		showSummary();
	}

	private void showSummary() {
		summary.setText(getSummary());
		getShell().pack();
	}
}
