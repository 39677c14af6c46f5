package app.sync;

/**
 * Each create call builds a fresh instance. The get methods return shared INSTANCE objects.
 */
public class ProviderFactory {

    /**
     * Creates a new store.
     * @return a new store instance.
     */
    public static Store createStore() {

        // Every store gets its own new engine but the shared CryptoProvider.
        return new Store(createEngine(), CryptoProvider.INSTANCE);
    }

    /**
     * Creates a new engine.
     * @return a new engine instance.
     */
    public static Engine createEngine() {

        return new DefaultEngine();
    }

    public static ServiceProvider getIdentityProvider() {

        return IdentityProviders.INSTANCE;
    }

    public static ServiceProvider getPlatformProvider() {

        return PlatformProviders.INSTANCE;
    }
}
