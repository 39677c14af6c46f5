package app.sync;

import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Takes the login dialog's hint away once the browser has loaded its page, and lays the pane out
 * again so that the browser gets the room.
 */
class BrowserProgressListener extends ProgressAdapter {

	private final LoginDialog dialog;
	private final Composite pane;

	BrowserProgressListener(LoginDialog dialog, Composite pane) {
		this.dialog = dialog;
		this.pane = pane;
	}

	@Override
	public void completed(ProgressEvent event) {
		if (pane.isDisposed() || dialog.hintLabel.isDisposed()) {
			return;
		}
		dialog.hintLabel.setVisible(false);
		((GridData) dialog.hintLabel.getLayoutData()).exclude = true;
		pane.layout();
	}
}
