package app.sync;

/**
 * Handler of an array element (type 37); loading, events and listeners are those of every ElementHandler.
 */
public class ArrayElementHandler extends ElementHandler {

	public ArrayElementHandler(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}
}
