package app.sync;

/**
 * Makes the handler of an element from its key, for the element types it names. create and
 * createHandler are two names for the same call: an implementor overrides one of them, and the
 * other passes the call on to it.
 */
public interface ElementFactory {

	default ElementHandler create(ElementKey key) {
		return createHandler(key);
	}

	default ElementHandler createHandler(ElementKey key) {
		return create(key);
	}

	/** The type codes of the elements this factory makes handlers for. */
	byte[] getElementTypes();
}
