package app.sync;

/**
 * Handler of a text element (type 20); loading, events and listeners are those of every ElementHandler.
 */
public class StringAccessor extends ElementHandler {

	public StringAccessor(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}
}
