package app.sync;

/**
 * A reference to an element by its key, as an element names another one it holds.
 */
public final class ElementRef {

	private final ElementKey key;

	public ElementRef(ElementKey key) {
		this.key = key;
	}

	public ElementKey getKey() {
		return key;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ElementRef && key.equals(((ElementRef) o).key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return "ElementRef" + key;
	}
}
