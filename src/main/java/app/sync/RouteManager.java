package app.sync;

/**
 * Looks after the routes of linked content: the context that results are applied in and the
 * connections to the sources.
 */
public interface RouteManager {

	DispatchContext getContext();

	Connections getConnections();
}
