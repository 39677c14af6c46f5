package app.sync;

/**
 * Handler of a value element (type 23); loading, events and listeners are those of every ElementHandler.
 */
public class ValueAccessor extends ElementHandler {

	public ValueAccessor(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}
}
