package app.sync;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands posted events to the handlers subscribed for their type, on the posting thread, in the
 * order the handlers subscribed. Unlike {@link EventHub}, which works by topic, events here are
 * objects of their own class.
 */
public final class EventBus {

	private static final Logger log = LoggerFactory.getLogger(EventBus.class);

	static final EventBus instance = new EventBus();

	private static final List<Subscription<?>> subscriptions = new CopyOnWriteArrayList<Subscription<?>>();

	private EventBus() {
	}

	/**
	 * The handler gets every later event that is an instance of type.
	 */
	public static <T> void subscribe(Class<T> type, Consumer<? super T> handler) {
		subscriptions.add(new Subscription<T>(type, handler));
	}

	/**
	 * Hands the event to each handler of its type before returning. A handler that throws is logged
	 * and the others still get the event.
	 */
	public static void post(Object event) {
		for (Subscription<?> subscription : subscriptions) {
			try {
				subscription.deliver(event);
			} catch (RuntimeException e) {
				log.error("Handler failed on " + event, e);
			}
		}
	}

	private static final class Subscription<T> {

		private final Class<T> type;

		private final Consumer<? super T> handler;

		Subscription(Class<T> type, Consumer<? super T> handler) {
			this.type = type;
			this.handler = handler;
		}

		void deliver(Object event) {
			if (type.isInstance(event)) {
				handler.accept(type.cast(event));
			}
		}
	}
}
