package app.sync;

/**
 * Handler of a numeric element (types 55 to 57); loading, events and listeners are those of every ElementHandler.
 */
public class NumericElementHandler extends ElementHandler {

	public NumericElementHandler(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}
}
