package app.sync;

/**
 * A reference to an element by its key, as an element names another one it holds.
 */
public final class ElementRef {

	private final ElementKey key;

	/** Null for a reference by key only. */
	private final ElementType name;
	private final ChildKey secondaryParentId;
	private final ChildKey secondaryId;

	public ElementRef(ElementKey key) {
		this.key = key;
		this.name = null;
		this.secondaryParentId = null;
		this.secondaryId = null;
	}

	/**
	 * The entry of an element named name in the folder parentId, keyed by id; the element keeps
	 * secondaryId, under secondaryParentId, as its other key.
	 */
	public ElementRef(ChildKey id, ElementType name, ChildKey parentId, ChildKey secondaryParentId, ChildKey secondaryId) {
		this.key = new ElementKey(parentId, id);
		this.name = name;
		this.secondaryParentId = secondaryParentId;
		this.secondaryId = secondaryId;
	}

	public ElementKey getKey() {
		return key;
	}

	/** Where the referenced element lies: its key under the element that holds it. */
	public ElementKey getLocation() {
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
