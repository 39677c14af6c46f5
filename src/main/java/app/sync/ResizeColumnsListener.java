package app.sync;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Fits the columns of the group storage table to the table's width whenever it is resized.
 */
class ResizeColumnsListener extends ControlAdapter {

	final GroupStorageDetailsPage2 dialog;

	ResizeColumnsListener(GroupStorageDetailsPage2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void controlResized(ControlEvent e) {
		dialog.resizeColumns();
	}
}
