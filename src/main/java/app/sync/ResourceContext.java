package app.sync;

/**
 * A view context that shows the content of an item of the navigation tree.
 */
public interface ResourceContext extends ViewContext {

	/** The navigation item whose content the views show. */
	ResourceItem getResource();
}
