package app.sync;

/**
 * An entry whose element may be read even while it is locked.
 */
public class ReadableEntry<T> extends FileEntry<T> {

	public ReadableEntry(NodeContent folder, ElementKey key) {
		super(folder, key);
	}
}
