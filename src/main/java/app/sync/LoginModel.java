package app.sync;

/**
 * The model of the sign-in window of a service that logs in by OAuth in an embedded browser:
 * authorize fetches what the sign-in page needs, the page is shown at the authorization URL, and
 * when the browser reaches the callback URL that URL is handed over as the token and the login is
 * finished with it.
 */
public interface LoginModel extends DialogModel {

	/**
	 * Asks the service for what the sign-in needs (the request token); called off the UI thread.
	 *
	 * @throws org.scribe.exceptions.OAuthException if the service cannot be asked
	 */
	void authorize();

	/** The sign-in page of the service, once authorize has run. */
	String getAuthorizationUrl();

	/** Takes the callback URL that the browser reached, which carries the verifier. */
	void setToken(String callbackUrl);

	/** Completes the login with the token given. */
	void finish() throws AuthException, FeedbackException, InterruptedException, CancelException;
}
