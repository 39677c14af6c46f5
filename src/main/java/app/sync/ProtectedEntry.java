package app.sync;

/**
 * An entry of a protected element, which opens outside the perspective it is listed in.
 */
public class ProtectedEntry<T> extends FileEntry<T> {

	public ProtectedEntry(NodeContent folder, ElementKey key) {
		super(folder, key);
	}
}
