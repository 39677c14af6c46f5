package app.sync;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A double click on a row of the group storage table copies the group's path, or says that the
 * group cannot be reached.
 */
class ItemAccessMouseListener extends MouseAdapter {

	final GroupStorageDetailsPage2 dialog;

	ItemAccessMouseListener(GroupStorageDetailsPage2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		int index = dialog.groupTable.getSelectionIndex();
		if (index >= 0) {
			dialog.showItemAccess(index);
		}
	}
}
