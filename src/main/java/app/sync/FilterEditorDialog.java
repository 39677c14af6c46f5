package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Lets the user check the friends or groups of a {@link SelectionPage} in a table; OK hands the
 * checked ones to the page (SelectionPage.applySelection). open returns once the dialog is closed.
 */
public class FilterEditorDialog extends AbstractDialog<SelectionPage> {

	private Table table;

	public FilterEditorDialog(Shell parent, SelectionPage page) {
		super(parent, page);
	}

	@Override
	protected void createContents(Composite parent, SelectionPage page) {
		table = new Table(parent, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 300;
		data.widthHint = 400;
		table.setLayoutData(data);
		String[] labels = page.getLabels();
		table.setHeaderVisible(labels != null);
		int columns = labels == null ? 1 : labels.length;
		for (int i = 0; i < columns; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(labels == null ? "" : labels[i]);
		}
		for (SelectionEntry entry : page.getEntries()) {
			TableItem item = new TableItem(table, SWT.NONE);
			item.setData(entry);
			item.setText(columns - 1, entry.getText());
		}
		refreshContents();
		table.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (event.detail == SWT.CHECK) {
					TableItem item = (TableItem) event.item;
					SelectionEntry entry = (SelectionEntry) item.getData();
					if (!isEditable(entry)) {
						item.setChecked(entry.isChecked());
					} else {
						entry.setChecked(item.getChecked());
					}
				}
			}
		});
		for (TableColumn column : table.getColumns()) {
			column.pack();
		}
	}

	private boolean isEditable(SelectionEntry entry) {
		if (entry.getGroup() instanceof SelectionGroupItem) {
			return ((SelectionGroupItem) entry.getGroup()).isEditable();
		}
		return !getModel().isReadOnly();
	}

	/** Shows the dialog and returns once it is closed. */
	@Override
	public void open() {
		super.open();
		waitForClose();
	}

	/** Brings the table's checks up to the entries' state; nothing once the dialog is closed. */
	public void refreshContents() {
		if (table == null || table.isDisposed()) {
			return;
		}
		for (TableItem item : table.getItems()) {
			item.setChecked(((SelectionEntry) item.getData()).isChecked());
		}
	}

	@Override
	protected void applySelection() {
		getModel().applySelection();
	}

	/** Whether the user confirmed the choice with OK. */
	public boolean isConfirmed() {
		return isOk();
	}
}
