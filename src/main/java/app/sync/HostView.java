package app.sync;

/**
 * The view of an action host, showing its current folder or page.
 */
public interface HostView {

	/** Shows the view's content anew. */
	void refresh();

	/** Shows the view in place of the current folder or page. */
	void open(OrphanFilesView view);
}
