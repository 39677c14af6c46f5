package app.sync;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/** A double click on a row of the icon chooser chooses it, as OK does. */
class IconTableMouseListener extends MouseAdapter {

	private final IconChooserDialog dialog;

	IconTableMouseListener(IconChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		if (dialog.table.getSelectionCount() > 0) {
			dialog.okPressed();
		}
	}
}
