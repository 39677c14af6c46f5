/*
 * Shows an error dialog with the localized OAuth error text and the given throwable as its cause.
 * It blocks until that dialog is closed, then disposes the login dialog's control, so the login
 * ends only after the user has seen the error.
 */
package app.sync;

class ShowOAuthErrorTask implements Runnable {

    final LoginDialog dialog;
    private final Throwable throwable;

    ShowOAuthErrorTask(LoginDialog dialog, final Throwable throwable) {
        this.dialog = dialog;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        ErrorMessageDialog errorDialog = new ErrorMessageDialog(this.dialog
                .getControl().getShell(), new FeedbackException(Messages3
                .getString("EmailServicePopup.oauthError"), this.throwable));
        errorDialog.open();
        errorDialog.waitForClose();
        this.dialog.getControl().dispose();
    }
}
