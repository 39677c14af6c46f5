package app.sync;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The program's event hub: listeners added for topics get each event published on them, on the
 * publishing thread; parts that report their status (such as the uploads panel) register here too.
 */
public class EventHub {

	private static final Logger log = LoggerFactory.getLogger(EventHub.class);

	private static final EventHub instance = new EventHub();

	private final Map<EventTopic, List<EventTopicListener>> listeners = new EnumMap<EventTopic, List<EventTopicListener>>(
			EventTopic.class);

	private final List<Object> registered = new CopyOnWriteArrayList<Object>();

	public EventHub() {
		for (EventTopic topic : EventTopic.values()) {
			listeners.put(topic, new CopyOnWriteArrayList<EventTopicListener>());
		}
	}

	public static EventHub getInstance() {
		return instance;
	}

	/**
	 * Adds the listener for each of the topics; a listener already added for a topic is not added
	 * twice.
	 */
	public void addListener(EventTopicListener listener, EventTopic[] topics) {
		for (EventTopic topic : topics) {
			List<EventTopicListener> list = listeners.get(topic);
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}
	}

	/**
	 * Hands the event to every listener of the topic. A listener that throws is logged and the
	 * others still get the event.
	 */
	public void publish(EventTopic topic, Object publisher, Object... params) {
		for (EventTopicListener listener : listeners.get(topic)) {
			try {
				listener.handleEvent(topic, publisher, params);
			} catch (RuntimeException e) {
				log.error("Listener failed on " + topic, e);
			}
		}
	}

	/**
	 * Registers a part that reports its status.
	 */
	public void register(Object component) {
		registered.add(component);
	}

	/**
	 * The parts registered so far, in the order they registered.
	 */
	public List<Object> getRegistered() {
		return new ArrayList<Object>(registered);
	}
}
