package app.sync;

/**
 * Signs in to a mail provider by OAuth (LoginDialog): the provider's sign-in service gives the
 * page to show; the callback URL the browser reaches carries what the service takes back for the
 * account's address, which goes to the setup's account.
 */
public class OAuthLoginModel implements LoginModel {

	private final MailProvider provider;
	private final EmailSetupModel setup;
	private final MailSignInService service = new MailSignInService();
	private volatile String authorizationUrl;
	private volatile String token;

	public OAuthLoginModel(MailProvider provider, EmailSetupModel setup) {
		this.provider = provider;
		this.setup = setup;
	}

	@Override
	public String getTitle() {
		return provider.getName();
	}

	@Override
	public String getMessage() {
		return null;
	}

	@Override
	public void authorize() {
		authorizationUrl = service.getAuthorizationUrl(provider, OAuthConfig.getCallbackUrl());
	}

	@Override
	public String getAuthorizationUrl() {
		return authorizationUrl;
	}

	@Override
	public void setToken(String callbackUrl) {
		token = callbackUrl;
	}

	@Override
	public void finish() throws AuthException {
		if (token == null) {
			throw new AuthException(new IllegalStateException("The sign-in has not come back"));
		}
		setup.getAccount().setAddress(service.getAddress(provider, token));
	}
}
