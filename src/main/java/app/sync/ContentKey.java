package app.sync;

/**
 * The key an element's content is read with, handed to the element or to its member: readable
 * when it holds the key itself.
 */
public final class ContentKey {

	private final ElementKey elementId;

	private final SymmetricKey key;

	public ContentKey(ElementKey elementId, SymmetricKey key) {
		this.elementId = elementId;
		this.key = key;
	}

	public boolean isReadable() {
		return key != null;
	}

	/** The element the key opens. */
	public ElementKey getElementId() {
		return elementId;
	}

	public SymmetricKey getKey() {
		return key;
	}
}
