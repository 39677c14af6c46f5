package app.sync;

/**
 * Told when the messages of a {@link MessageStore} change.
 */
public interface MessageListener {

	void onMessagesChanged(Event event);
}
