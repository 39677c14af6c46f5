package app.sync;

/**
 * The way a linked folder's content is fetched: the source it comes from, the elements reached
 * through it, and the children source that loads them.
 */
public interface Route {

	/** Key of the element the content comes from. */
	ChildKey getSourceId();

	/** Whether key is one of the elements reached through this route. */
	boolean contains(ChildKey key);

	/** Takes key off the route, for an element that can't be loaded any more. */
	void remove(ChildKey key);

	ChildrenSource getChildrenSource();

	/** The manager that looks after this route. */
	RouteManager getManager();

	/** The pieces of key's content that this route delivers. */
	PieceInfo[] getPieces(ChildKey key);
}
