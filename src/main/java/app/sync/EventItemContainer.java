package app.sync;

/**
 * Receives the event item that a request answers with.
 */
public interface EventItemContainer {
	void addEventItem(EventItem item);
}
