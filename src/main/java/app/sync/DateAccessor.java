package app.sync;

/**
 * Handler of a date element (types 16 and 17); loading, events and listeners are those of every ElementHandler.
 */
public class DateAccessor extends ElementHandler {

	public DateAccessor(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}
}
