package app.sync;

/**
 * How the details view shows one of its columns: its key, title and width.
 */
public class ColumnDescriptor {
	private final ColumnKey key;
	private final String displayName;
	private final int width;

	public ColumnDescriptor(ColumnKey key, String displayName, int width) {
		this.key = key;
		this.displayName = displayName;
		this.width = width;
	}

	public ColumnKey getKey() {
		return key;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getWidth() {
		return width;
	}
}
