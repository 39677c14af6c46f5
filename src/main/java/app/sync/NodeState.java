package app.sync;

/**
 * What a sync side knows of one item: its name, whether it is a file, a folder or absent, and for
 * a file its modification date and size. Two states match when they would lead to the same sync
 * decision.
 */
public final class NodeState implements NodeEntry {

	private static final byte ABSENT = 0;
	private static final byte FILE = 1;
	private static final byte FOLDER = 2;

	private final ElementType fileName;
	private final byte kind;
	private final long modificationDate;
	private final long size;

	private NodeState(ElementType fileName, byte kind, long modificationDate, long size) {
		this.fileName = fileName;
		this.kind = kind;
		this.modificationDate = modificationDate;
		this.size = size;
	}

	public static NodeState file(ElementType fileName, long modificationDate, long size) {
		return new NodeState(fileName, FILE, modificationDate, size);
	}

	/** The state of a file named by its text. */
	public static NodeState of(String fileName, long modificationDate, long size) {
		return file(ElementType.of(fileName), modificationDate, size);
	}

	/** The state of a folder named by its text. */
	public static NodeState ofName(String fileName) {
		return folder(ElementType.of(fileName));
	}

	/** A folder has a name only; date and size are 0. */
	public static NodeState folder(ElementType fileName) {
		return new NodeState(fileName, FOLDER, 0, 0);
	}

	/**
	 * No item at the given path ('/'-separated, of valid names); named after its last part, null
	 * for the root.
	 */
	public static NodeState forPath(String path) {
		try {
			return new NodeState(new NodeRef(path).getName(), ABSENT, 0, 0);
		} catch (CopyException e) {
			throw new ProtocolException3(e);
		}
	}

	/** False for the state of a path where no item is. */
	public boolean exists() {
		return kind != ABSENT;
	}

	public boolean isFile() {
		return kind == FILE;
	}

	public boolean isFolder() {
		return kind == FOLDER;
	}

	public ElementType getFileName() {
		return fileName;
	}

	public long getModificationDate() {
		return modificationDate;
	}

	public long getSize() {
		return size;
	}

	/**
	 * Same kind and name; files also need the same date and size.
	 */
	public boolean matches(NodeState other) {
		if (other == null || kind != other.kind) {
			return false;
		}
		if (fileName == null ? other.fileName != null : !fileName.equals(other.fileName)) {
			return false;
		}
		return kind != FILE || (modificationDate == other.modificationDate && size == other.size);
	}

	@Override
	public boolean sameAs(NodeEntry other) {
		return other instanceof NodeState && matches((NodeState) other);
	}

	@Override
	public String describe() {
		return toString();
	}

	/** Same state; used when comparing two actions. */
	public boolean isSameAs(NodeState other) {
		return matches(other);
	}

	@Override
	public String toString() {
		switch (kind) {
		case FILE:
			return "file " + fileName + " (" + modificationDate + ", " + size + " bytes)";
		case FOLDER:
			return "folder " + fileName;
		default:
			return "none " + fileName;
		}
	}
}
