package app.sync;

import org.eclipse.swt.browser.Browser;

/**
 * Shows the sign-in page of the login dialog's model in its browser; runs on the UI thread once
 * the authorization is fetched.
 */
class ShowAuthPageTask implements Runnable {

	private final AuthRunnable auth;
	private final Browser browser;

	ShowAuthPageTask(AuthRunnable auth, Browser browser) {
		this.auth = auth;
		this.browser = browser;
	}

	@Override
	public void run() {
		if (!browser.isDisposed()) {
			browser.setUrl(auth.dialog.getModel().getAuthorizationUrl());
		}
	}
}
