package app.sync;

import java.util.UUID;

import org.eclipse.swt.widgets.Shell;

/**
 * Asks the user to confirm a request that goes to the service. A confirmed dialog gives a token
 * of its own, which the request carries so that the service can tell the confirmation it follows.
 */
public class ConfirmationDialog {

	private final String title;
	private final String message;
	private boolean cancelable;

	public ConfirmationDialog(String title, String message) {
		this.title = title;
		this.message = message;
	}

	/** Whether the user may decline; a dialog that is not cancelable can only be acknowledged. */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * Shows the dialog on dialogs over shell and waits for the answer.
	 *
	 * @return the token of the confirmation
	 * @throws CancelException2 if the user declined
	 */
	String open(DialogService dialogs, Shell shell) throws CancelException2 {
		if (cancelable) {
			if (!dialogs.confirm(shell, title, message)) {
				throw new CancelException2();
			}
		} else {
			dialogs.showInformation(shell, title, message);
		}
		return UUID.randomUUID().toString();
	}
}
