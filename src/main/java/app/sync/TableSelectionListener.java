package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** A row chosen in the icon chooser becomes the model's icon, and Browse and OK are offered. */
class TableSelectionListener extends SelectionAdapter {

	private final IconChooserDialog dialog;

	TableSelectionListener(IconChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.applySelection();
		dialog.browseButton.setEnabled(true);
		dialog.getFooter().getOkButton().setEnabled(true);
	}
}
