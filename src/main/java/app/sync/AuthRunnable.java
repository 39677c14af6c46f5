/*
 * Runs the login model's authorization, then queues a ShowAuthPageTask with the browser on the
 * dialog's display thread, unless the dialog has been disposed. OAuth and illegal-argument
 * failures go to the dialog's showError.
 */
package app.sync;

import org.eclipse.swt.browser.Browser;
import org.scribe.exceptions.OAuthException;

class AuthRunnable implements Runnable {

    final LoginDialog dialog;
    private final Browser browser;

    AuthRunnable(LoginDialog dialog, final Browser browser) {
        this.dialog = dialog;
        this.browser = browser;
    }

    @Override
    public void run() {
        try {
            this.dialog.getModel().authorize();
            if (!this.dialog.isDisposed())
                this.dialog.getDisplay().asyncExec(new ShowAuthPageTask(this, browser));
        } catch (OAuthException e) {
            this.dialog.showError(e);
        } catch (IllegalArgumentException e) {
            this.dialog.showError(e);
        }
    }
}
