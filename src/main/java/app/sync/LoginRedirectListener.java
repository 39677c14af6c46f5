/*
 * Finishes login when the browser reaches a URL that starts with the OAuth callback. The full URL
 * goes to the model as the token, the model finishes, and the footer closes the dialog. Other
 * locations are ignored.
 */
package app.sync;

import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.widgets.Control;
import org.scribe.exceptions.OAuthException;

class LoginRedirectListener extends LocationAdapter {
    final LoginDialog dialog;

    LoginRedirectListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void changed(LocationEvent event) {
        if (event.location.startsWith(OAuthConfig.getCallbackUrl())) {
            try {
                dialog.getModel().setToken(event.location);
                dialog.getModel().finish();
                dialog.getFooter().close();
            } catch (OAuthException e) {
                dialog.showError(e);
            } catch (AuthException e) {
                dialog.showError(e);
            } catch (IllegalArgumentException e) {
                dialog.showError(e);
            } catch (FeedbackException e) {
                final Control control = dialog.getControl();
                if (control != null && !control.isDisposed()) {
                    control.dispose();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (CancelException e) {
                // ignored
            }
        }
    }
}
