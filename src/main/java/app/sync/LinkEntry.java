package app.sync;

/**
 * An entry that lists a link: the element it leads to lies elsewhere.
 */
public class LinkEntry<T> extends FileEntry<T> {

	public LinkEntry(NodeContent folder, ElementKey key) {
		super(folder, key);
	}
}
