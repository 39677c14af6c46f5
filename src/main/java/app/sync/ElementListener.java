package app.sync;

/**
 * Told about events of an element handler it listens to.
 */
public interface ElementListener {

	void onEvent(ElementHandler element, EventType event, Object data);
}
