package app.sync;

/**
 * Handler of a link element (type 25); loading, events and listeners are those of every ElementHandler.
 */
public class LinkAccessor extends ElementHandler {

	public LinkAccessor(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}
}
