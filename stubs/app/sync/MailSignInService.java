package app.sync;

import org.scribe.exceptions.OAuthException;

/**
 * Stands in for the mail providers' OAuth sign-in services (Gmail, Yahoo! Mail), which can't be
 * had: every sign-in is refused, so no mail account is ever connected.
 */
public class MailSignInService {

	/** The provider's sign-in page for a sign-in that comes back to the callback URL. */
	public String getAuthorizationUrl(MailProvider provider, String callbackUrl) {
		throw new OAuthException(provider.getName() + " refused the sign-in");
	}

	/** The address of the account signed in to, from the callback URL the sign-in came back to. */
	public String getAddress(MailProvider provider, String callbackUrl) {
		throw new OAuthException(provider.getName() + " refused the sign-in");
	}
}
