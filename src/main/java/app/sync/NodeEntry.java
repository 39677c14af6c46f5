package app.sync;

/**
 * What the snapshot of a sync pair knows of one path: the node state of its last agreed sync.
 * The states the sides report ({@link NodeState}) are entries too, so they can be compared with
 * the stored one and stored as they are.
 */
public interface NodeEntry {

	/** The entry of the given element type with no name of its own; only folders have one. */
	static NodeEntry ofType(ElementType type) {
		if (!ElementType.FOLDER.equals(type)) {
			throw new IllegalArgumentException("No entry of type " + type);
		}
		return NodeState.folder(null);
	}

	/** The entry of a path where nothing is stored; null names the root. */
	static NodeEntry missing(ElementType name) {
		return NodeState.forPath(name == null ? "" : name.getName());
	}

	ElementType getFileName();

	boolean exists();

	boolean isFile();

	boolean isFolder();

	long getModificationDate();

	long getSize();

	/** True when both entries would lead to the same sync decision. */
	boolean sameAs(NodeEntry other);

	/** Short text for logs and action reasons. */
	String describe();
}
