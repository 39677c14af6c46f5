package app.sync;

/**
 * Handler of the extension elements (types 70 and 71); loading, events and listeners are those of every ElementHandler.
 */
public class ExtAccessor extends ElementHandler {

	public ExtAccessor(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}
}
