package app.sync;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Table;

/**
 * Fits the columns of a storage details table to its new size.
 */
class TableResizeListener extends ControlAdapter {

	final StorageDetailsDialog dialog;

	TableResizeListener(StorageDetailsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void controlResized(ControlEvent e) {
		dialog.resizeColumns((Table) e.widget);
	}
}
