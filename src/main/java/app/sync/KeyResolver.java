package app.sync;

/**
 * Turns a location into the key of the element the session holds there, as the account's registry
 * knows it.
 */
public final class KeyResolver {

	private KeyResolver() {
	}

	/** The key of the element at location; location itself while the registry holds no element there. */
	public static ElementKey resolve(ElementKey location) {
		Result element = AccountRegistry.getInstance().lookup(location).getResult();
		return element == null ? location : element.getKey();
	}
}
