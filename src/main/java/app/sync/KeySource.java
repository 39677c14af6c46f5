package app.sync;

/**
 * Gives the keys that open elements, by the key of the element each opens.
 */
public interface KeySource {

	/** The key that opens the element; null when the source holds none. */
	SymmetricKey getKey(ElementKey element);
}
