package app.sync;

/**
 * An element's id together with the key that opens it, as handed to the jobs that pass the key on.
 */
public final class KeyContext {

	public final ElementKey elementId;

	public final SymmetricKey key;

	public KeyContext(ElementKey elementId, SymmetricKey key) {
		this.elementId = elementId;
		this.key = key;
	}
}
