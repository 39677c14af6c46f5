package app.sync;

/**
 * Told when an item of the navigation tree has changed: loaded, renamed or failed.
 */
public interface ItemObserver {

	void itemChanged(ResourceItem item);
}
