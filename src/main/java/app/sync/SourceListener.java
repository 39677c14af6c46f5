package app.sync;

/**
 * Hears how finding a route from a source ended: the route to the node, or the failure.
 */
public interface SourceListener {

	void onFailure(LoadException exception);

	void onRoute(NodeRef route);
}
