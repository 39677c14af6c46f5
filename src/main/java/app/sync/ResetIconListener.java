package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/** The icon chooser's Reset button: no icon is chosen and the table, read again, selects the default row. */
class ResetIconListener extends SelectionAdapter {

	private final IconChooserDialog dialog;
	private final IconModel model;
	private final Composite tableComposite;

	ResetIconListener(IconChooserDialog dialog, IconModel model, Composite tableComposite) {
		this.dialog = dialog;
		this.model = model;
		this.tableComposite = tableComposite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		model.setSelectedIcon(null);
		dialog.refreshTable(model, tableComposite);
		dialog.table.select(0);
	}
}
