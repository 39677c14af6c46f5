package app.sync;

/**
 * Finds where a host opens an item: an item with content opens in its default target.
 */
public class ViewerRegistry {

	/** The target the item opens in; null for an item without content. */
	public OpenTarget lookup(FileItem3 item) {
		return item instanceof FileItem2 ? ((FileItem2) item).createDefaultTarget() : null;
	}
}
