/*
 * Reports the friend-request outcome: success shows a message with the friend's display name and
 * nickname on the stored shell, and failure passes the error to the dialog's parent window.
 */
package app.sync;

import org.eclipse.swt.widgets.Shell;

/**
 * Callback for processing the result of sending a friendship request.
 */
class SendRequestCallback implements FriendRequestListener {

	private final Shell shell;

	private final String name;

	private final String nickname;
	final AddFriendDialog dialog;

	SendRequestCallback(final AddFriendDialog dialog, final Shell shell, final String name, final String nickname) {
		this.dialog = dialog;
		this.shell = shell;
		this.name = name;
		this.nickname = nickname;
	}

	@Override
	public void onResult(final FeedbackException error) {
		if (error == null) {
			// When the shell is already disposed, the success message is dropped.
			if (!shell.isDisposed()) {
				dialog.showMessage(shell, Messages3.getString("AddFriendDialogFacade.AddFriendTitle"), //$NON-NLS-1$
						Messages3.getString("AddFriendDialogFacade.AddFriend", name, nickname)); //$NON-NLS-1$
			}
		} else {
			dialog.parentWindow.showError(error);
		}
	}
}
