package app.sync;

import java.nio.ByteBuffer;

/**
 * Key of an element together with the key of its root (the folder, group or grantor that holds
 * it). As a ChildKey it is the element's own key, and it equals any key of the same element.
 * Written as the two 9-byte keys, root first.
 */
public final class ElementKey extends ChildKey implements Entity, DownloadSource, TypedElement {
	private final ChildKey root;
	private final ChildKey child;

	public ElementKey(ChildKey root, ChildKey child) {
		super(child.getElementType(), child.getServerId(), child.getId());
		this.root = plain(root);
		this.child = plain(child);
	}

	/** Key of a root element, which is its own root. */
	public ElementKey(ChildKey key) {
		this(key, key);
	}

	private static ChildKey plain(ChildKey key) {
		return key instanceof ElementKey ? ((ElementKey) key).child : key;
	}

	/** Elements of an account carry no subtype. */
	@Override
	public byte getSubType() {
		return 0;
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

	/** The element's own key, without its root. */
	public ChildKey toChildKey() {
		return child;
	}

	/** The element's own key, whose type tells what kind of element it is. */
	public ChildKey getKind() {
		return child;
	}

	/** Writes both keys, 18 bytes. */
	@Override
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
	public String toString() {
		return root + "/" + child;
	}
}
