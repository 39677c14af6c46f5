package app.sync;

/**
 * The shared platform provider that ProviderFactory hands out.
 */
public final class PlatformProviders implements ServiceProvider {
	public static final PlatformProviders INSTANCE = new PlatformProviders();

	private PlatformProviders() {
	}
}
