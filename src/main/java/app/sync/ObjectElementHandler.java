package app.sync;

/**
 * Handler of an object element (type 30); loading, events and listeners are those of every ElementHandler.
 */
public class ObjectElementHandler extends ElementHandler {

	public ObjectElementHandler(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}
}
