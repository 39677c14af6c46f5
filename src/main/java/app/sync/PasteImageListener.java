package app.sync;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The create-icon dialog's paste button: takes the image from the clipboard.
 */
class PasteImageListener extends SelectionAdapter {

	final CreateIconDialog dialog;

	PasteImageListener(CreateIconDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.pasteImage();
	}
}
