package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The create-icon dialog's zoom scale: its position sets the preview's zoom.
 */
class ScaleSelectionListener extends SelectionAdapter {

	final CreateIconDialog dialog;

	ScaleSelectionListener(CreateIconDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.preview.setZoom(dialog.positionToZoom(dialog.scale.getSelection()));
	}
}
