package app.sync;

/**
 * What the tray does with the logged-in account's elements: finds them by key.
 */
public class BasicAccountActionService {

	private final AccountRegistry registry;

	public BasicAccountActionService(AccountRegistry registry) {
		this.registry = registry;
	}

	/**
	 * The element's handler; an element of a type the account cannot handle is an ItemException.
	 */
	public ElementHandler resolve(ElementKey key) throws ItemException {
		try {
			return registry.lookup(key);
		} catch (ProtocolException3 e) {
			throw new ItemException(e);
		}
	}
}
