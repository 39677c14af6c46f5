package app.sync;

/**
 * Handler of a child element (type 29); loading, events and listeners are those of every ElementHandler.
 */
public class ChildAccessor extends ElementHandler {

	public ChildAccessor(ElementKey key, AccountRegistry registry) {
		super(registry, key);
	}
}
