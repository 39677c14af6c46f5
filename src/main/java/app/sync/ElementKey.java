package app.sync;

import java.nio.ByteBuffer;

/**
 * Key of an element within its root: the root's key (the folder, group or grantor that holds the
 * element) and the element's own key. Written as the two 9-byte keys, root first.
 */
public final class ElementKey implements Entity {
	private final ChildKey root;
	private final ChildKey child;

	public ElementKey(ChildKey root, ChildKey child) {
		this.root = root;
		this.child = child;
	}

	/** Key of a root element, which is its own root. */
	public ElementKey(ChildKey key) {
		this(key, key);
	}

	public ChildKey getRoot() {
		return root;
	}

	public ChildKey getGrantor() {
		return root;
	}

	public ChildKey getFolderKey() {
		return root;
	}

	public ChildKey getGroupKey() {
		return root;
	}

	public ChildKey getChildId() {
		return child;
	}

	public ChildKey toChildKey() {
		return child;
	}

	/** The element's own key, whose type tells what kind of element it is. */
	public ChildKey getKind() {
		return child;
	}

	public byte getElementType() {
		return child.getElementType();
	}

	public void toBytes(ByteBuffer buffer) {
		root.toBytes(buffer);
		child.toBytes(buffer);
	}

	public static ElementKey read(ByteBuffer buffer) {
		ChildKey root = ChildKey.read(buffer);
		ChildKey child = ChildKey.read(buffer);
		return new ElementKey(root, child);
	}

	public static ElementKey fromBytes(ByteBuffer buffer) {
		return read(buffer);
	}

	public static ElementKey fromBuffer(ByteBuffer buffer) {
		return read(buffer);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ElementKey)) return false;
		ElementKey other = (ElementKey) obj;
		return root.equals(other.root) && child.equals(other.child);
	}

	@Override
	public int hashCode() {
		return root.hashCode() * 31 + child.hashCode();
	}

	@Override
	public String toString() {
		return root + "/" + child;
	}
}
