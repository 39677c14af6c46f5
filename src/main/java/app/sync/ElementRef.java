package app.sync;

import java.nio.ByteBuffer;

/**
 * A reference to an element by its key, as an element names another one it holds.
 */
public final class ElementRef {

	private final ElementKey key;

	/** Null for a reference by key only. */
	private ElementType name;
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

	public void setName(ElementType name) {
		this.name = name;
	}

	/** Writes the key, then a byte 1 and the name, keys and the secondary keys, or a byte 0. */
	public void toBytes(ByteBuffer buffer) {
		key.toBytes(buffer);
		buffer.put((byte) (name == null ? 0 : 1));
		if (name != null) {
			name.toBytes(buffer);
			secondaryParentId.toBytes(buffer);
			secondaryId.toBytes(buffer);
		}
	}

	public static ElementRef fromBytes(ByteBuffer buffer) {
		ElementKey key = ElementKey.read(buffer);
		if (buffer.get() == 0) {
			return new ElementRef(key);
		}
		ElementType name = ElementType.read(buffer);
		return new ElementRef(key.toChildKey(), name, key.getRoot(), ChildKey.read(buffer), ChildKey.read(buffer));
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
