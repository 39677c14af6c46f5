package app.sync;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * The share-on-web dialog's copy button: puts the web link on the clipboard.
 */
class CopyLinkListener extends SelectionAdapter {

	private final ShareOnWebDialog dialog;

	CopyLinkListener(final ShareOnWebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		final Clipboard clipboard = new Clipboard(dialog.getDisplay());
		try {
			clipboard.setContents(new Object[] { dialog.linkText.getText() }, new Transfer[] { TextTransfer.getInstance() });
		} finally {
			clipboard.dispose();
		}
	}
}
