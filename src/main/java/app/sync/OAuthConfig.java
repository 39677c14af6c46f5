package app.sync;

import com.lanladex.loader2.service.IApplicationInfo;

/**
 * Where a mail provider's OAuth sign-in sends the browser when it is done: the callback URL that
 * the login models give the provider, from the property oauth.callbackUrl of the application info.
 */
public final class OAuthConfig {

	static final String CALLBACK_PROPERTY = "oauth.callbackUrl";

	private OAuthConfig() {
	}

	/**
	 * @throws IllegalStateException if the application info names no callback URL
	 */
	public static String getCallbackUrl() {
		IApplicationInfo info = Globals.applicationInfo;
		String url = info == null ? null : info.getProperty(CALLBACK_PROPERTY);
		if (url == null) {
			throw new IllegalStateException("No OAuth callback URL set (" + CALLBACK_PROPERTY + ")");
		}
		return url;
	}
}
