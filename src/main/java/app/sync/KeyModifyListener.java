package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * The user edits the share's key: the typed key becomes the share password and the link shows it.
 */
class KeyModifyListener implements ModifyListener {

	private final ShareOnWebDialog dialog;

	KeyModifyListener(final ShareOnWebDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void modifyText(final ModifyEvent e) {
		final String key = dialog.keyText.getText();
		if (dialog.sharePassword != null && key.equals(dialog.sharePassword.getPassword())) {
			return;
		}
		dialog.sharePassword = new SharePassword(key);
		dialog.linkText.setText(dialog.getModel().getTarget().getShare().getLink(dialog.sharePassword));
	}
}
