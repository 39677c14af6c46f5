package app.sync;

/**
 * The crypto provider that every Store shares.
 */
public final class CryptoProvider {
	public static final CryptoProvider INSTANCE = new CryptoProvider();

	private CryptoProvider() {
	}
}
