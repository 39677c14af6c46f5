package app.sync;

/**
 * Hands the program's shared proxy connection to a sync state store.
 */
public class ProxyWrapper {

	private final SharedProxy proxy;

	public ProxyWrapper(SharedProxy proxy) {
		this.proxy = proxy;
	}
}
