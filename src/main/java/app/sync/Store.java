package app.sync;

/**
 * A store working on its own engine with the shared crypto provider.
 */
public class Store {
	private final Engine engine;
	private final CryptoProvider cryptoProvider;

	public Store(Engine engine, CryptoProvider cryptoProvider) {
		this.engine = engine;
		this.cryptoProvider = cryptoProvider;
	}
}
