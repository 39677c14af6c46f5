package app.sync;

/**
 * Handler of a byte element (type 76); loading, events and listeners are those of every ElementHandler.
 */
public class ByteAccessor extends ElementHandler {

	public ByteAccessor(AccountRegistry registry, ElementKey key) {
		super(registry, key);
	}
}
