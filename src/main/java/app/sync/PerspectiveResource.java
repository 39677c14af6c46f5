package app.sync;

/**
 * An item of the navigation tree that stands for a whole perspective (the files, the groups, the
 * devices ...): opening an item from its content moves to that item's own place in the tree.
 */
public abstract class PerspectiveResource extends ResourceItem {

	protected PerspectiveResource(String name, String title) {
		super(name, title);
	}

	/** The navigation item that shows the node in the perspective. */
	public abstract ResourceItem createLocation(NodeContent item, Perspective perspective);
}
