package app.sync;

/**
 * Called once for each element, for example each listener of a ListenerList.
 */
public interface Visitor<T> {

	void visit(T object);
}
