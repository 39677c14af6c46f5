package app.sync;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Path of an item below a sync root, as a list of names. The empty path is the root itself.
 * Immutable; equal paths are equal and hash alike.
 */
public final class NodeRef {
	public static final NodeRef ROOT = new NodeRef(new ElementType[0]);

	private final ElementType[] names;

	private NodeRef(ElementType[] names) {
		this.names = names;
	}

	/**
	 * Parses a path whose names are separated by '/' or '\'.
	 *
	 * @throws CopyException if a name of the path can't be an element's name
	 */
	public NodeRef(String path) throws CopyException {
		this(parse(path));
	}

	public NodeRef(ElementType name) {
		this(new ElementType[] { name });
	}

	public NodeRef(NodeRef parent, ElementType name) {
		this(append(parent.names, new ElementType[] { name }));
	}

	public NodeRef(NodeRef parent, String name) {
		this(parent, ElementType.of(name));
	}

	public NodeRef(NodeRef parent, NodeRef relative) {
		this(append(parent.names, relative.names));
	}

	private static ElementType[] parse(String path) throws CopyException {
		List<ElementType> result = new ArrayList<ElementType>();
		for (String part : path.split("[/\\\\]")) {
			if (!part.isEmpty()) result.add(new ElementType(part));
		}
		return result.toArray(new ElementType[result.size()]);
	}

	private static ElementType[] append(ElementType[] first, ElementType[] second) {
		ElementType[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	public boolean isRoot() {
		return names.length == 0;
	}

	/** The last name; null for the root. */
	public ElementType getName() {
		return names.length == 0 ? null : names[names.length - 1];
	}

	public ElementType getLastElement() {
		return getName();
	}

	/** The first name; null for the root. */
	public ElementType getHead() {
		return names.length == 0 ? null : names[0];
	}

	public ElementType getKey() {
		return getHead();
	}

	/** The path below the first name; the root for a path of one name. */
	public NodeRef getTail() {
		return names.length <= 1 ? ROOT : new NodeRef(Arrays.copyOfRange(names, 1, names.length));
	}

	public NodeRef getChild() {
		return getTail();
	}

	/** The path without its last name; the root's parent is the root. */
	public NodeRef getParent() {
		return names.length <= 1 ? ROOT : new NodeRef(Arrays.copyOf(names, names.length - 1));
	}

	public NodeRef getParentRef() {
		return getParent();
	}

	/** The top-level path this one lies in; the root for the root. */
	public NodeRef getRoot() {
		return names.length <= 1 ? this : new NodeRef(new ElementType[] { names[0] });
	}

	public String toPath(char separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			if (i > 0) sb.append(separator);
			sb.append(names[i].getName());
		}
		return sb.toString();
	}

	public String toString(char separator) {
		return toPath(separator);
	}

	public String getPathString() {
		return toPath('/');
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof NodeRef)) return false;
		return Arrays.equals(names, ((NodeRef) obj).names);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(names);
	}

	@Override
	public String toString() {
		return "/" + getPathString();
	}
}
