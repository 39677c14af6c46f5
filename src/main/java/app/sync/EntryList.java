package app.sync;

/**
 * One listing of a node's children, as a single entry of the node's child nodes.
 */
public class EntryList implements Node {

	private final FileItem3[] entries;

	public EntryList(FileItem3[] entries) {
		this.entries = entries;
	}
}
