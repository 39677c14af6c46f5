package app.sync;

/**
 * Attached to a sync task, it is told about the task's element events.
 */
public interface NodeListener {

	void onEvent(ElementHandler element, EventType type, Object data);
}
