package app.sync;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The piece requests under way: each gets a ticket, and the receiver of its piece waits under the
 * ticket until it is unregistered.
 */
public class SendQueue implements PeerManager {

	private final AtomicInteger lastTicket = new AtomicInteger();

	private final Map<ConnectionKey, ConnectionHandler> handlers = new ConcurrentHashMap<ConnectionKey, ConnectionHandler>();

	public Ticket nextTicket() {
		return new Ticket(lastTicket.incrementAndGet());
	}

	public void register(final Ticket ticket, final ConnectionHandler handler) {
		handlers.put(ticket, handler);
	}

	/** Whether a handler still waits under the ticket. */
	public boolean contains(final Ticket ticket) {
		return handlers.containsKey(ticket);
	}

	@Override
	public ConnectionHandler lookup(final ConnectionKey key, final boolean register, final ConnectionHandler handler) {
		if (register) {
			final ConnectionHandler known = handlers.putIfAbsent(key, handler);
			return known != null ? known : handler;
		}
		return handlers.get(key);
	}

	@Override
	public void unregister(final PeerKey key) {
		handlers.remove(key);
	}

	@Override
	public String toString() {
		return "SendQueue: " + handlers.size() + " waiting";
	}
}
