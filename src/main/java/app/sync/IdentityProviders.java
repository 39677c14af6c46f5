package app.sync;

/**
 * The shared identity provider that ProviderFactory hands out.
 */
public final class IdentityProviders implements ServiceProvider {
	public static final IdentityProviders INSTANCE = new IdentityProviders();

	private IdentityProviders() {
	}
}
