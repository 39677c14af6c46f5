package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sorts the check table by its column when the column's header is clicked.
 */
class ColumnSortListener extends SelectionAdapter {
	final CheckableTable owner;
	private final int column;

	ColumnSortListener(CheckableTable owner, int column) {
		this.owner = owner;
		this.column = column;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.sortByColumn(column);
	}
}
