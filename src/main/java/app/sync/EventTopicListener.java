package app.sync;

/**
 * Receives the {@link EventHub} events of the topics it was added for.
 */
public interface EventTopicListener {

	void handleEvent(EventTopic topic, Object publisher, Object... params);
}
