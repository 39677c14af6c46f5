package app.sync;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Key filter of the create-icon dialog: the paste key (Ctrl+V, Cmd+V on the Mac) pastes an image
 * while the dialog's shell is the active one.
 */
class DisplayFilter implements Listener {

	final CreateIconDialog dialog;

	DisplayFilter(CreateIconDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleEvent(Event event) {
		if (dialog.isDisposed() || event.display.getActiveShell() != dialog.getShell()) {
			return;
		}
		if ((event.stateMask & SWT.MOD1) != 0 && (event.keyCode == 'v' || event.keyCode == 'V')) {
			dialog.pasteImage();
			event.doit = false;
		}
	}
}
