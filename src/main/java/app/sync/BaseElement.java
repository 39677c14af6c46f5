package app.sync;

/**
 * What an element keeps about its base key for those who may open it: the key derived from the
 * base key, which is handed to them instead of the base key itself.
 */
public abstract class BaseElement extends SerialObject {

	/** The derived key; null while it is not known here. */
	public abstract SymmetricKey getDerivedKey();
}
