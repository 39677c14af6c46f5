package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A table of items with a column for each title; a click on the open column (the sixth) opens
 * the selected item through the model.
 */
public class ItemsPanel {
	final Table table;
	private final ItemsModel model;

	public ItemsPanel(Composite parent, ItemsModel model, String... titles) {
		this.model = model;
		table = new Table(parent, SWT.FULL_SELECTION | SWT.SINGLE);
		table.setHeaderVisible(true);
		for (String title : titles) {
			new TableColumn(table, SWT.NONE).setText(title);
		}
		table.addMouseListener(new TableItemClickListener(this));
	}

	public ItemsModel getModel() {
		return model;
	}
}
