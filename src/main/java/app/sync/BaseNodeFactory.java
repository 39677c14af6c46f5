package app.sync;

/**
 * Makes the nodes of a listing read from a folder source, one for each child name and path; the
 * monitor follows the work.
 */
abstract class BaseNodeFactory {
	protected final Monitor monitor;
	protected final FolderSource source;

	protected BaseNodeFactory(Monitor monitor, FolderSource source) {
		this.monitor = monitor;
		this.source = source;
	}

	/** The node of the child named fileName at path. */
	public abstract Node createNode(ElementType fileName, Object path);
}
