package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * Connects an e-mail account (EmailCheckListener): the provider is chosen and signed in to in
 * ProviderSelectDialog, which gives the account its address.
 */
public class EmailDialog {

	private final ProviderSelectDialog dialog;

	public EmailDialog(Shell shell, EmailAccount account) {
		dialog = new ProviderSelectDialog(shell, new EmailSetupModel(account));
	}

	public void open() {
		dialog.open();
	}

	/**
	 * Waits until the dialog is closed.
	 *
	 * @throws CancelException if it was cancelled or the sign-in failed
	 */
	public void waitForClose() throws CancelException {
		dialog.waitForClose();
		if (!dialog.isOk()) {
			throw new CancelException();
		}
	}
}
