package app.sync;

/**
 * Handler of an account's root element (type 11); loading, events and listeners are those of every ElementHandler.
 */
public class RootAccessor extends ElementHandler {

	public RootAccessor(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}
}
