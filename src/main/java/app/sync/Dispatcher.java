package app.sync;

/**
 * Sends the requests of a children source on their way.
 */
public interface Dispatcher {

	void dispatch(ChildrenSource request);
}
