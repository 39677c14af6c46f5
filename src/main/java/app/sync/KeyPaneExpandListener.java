package app.sync;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The share-on-web dialog's key pane was opened: the window grows to show the key field, which
 * takes the focus.
 */
class KeyPaneExpandListener implements Listener {

	private final ShareOnWebDialog dialog;

	KeyPaneExpandListener(final ShareOnWebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleEvent(final Event event) {
		dialog.getShell().pack();
		dialog.keyText.setFocus();
	}
}
