package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands each received message to its handlers, lowest priority number first, until one takes it.
 * A handler refuses a message of a type it does not know by throwing ProtocolException3; when all
 * refuse, the last refusal is thrown on.
 */
public class HandlerChain implements MessageHandler2 {

	private static final class Entry {
		final MessageHandler2 handler;
		final int priority;

		Entry(final MessageHandler2 handler, final int priority) {
			this.handler = handler;
			this.priority = priority;
		}
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	public synchronized void add(final MessageHandler2 handler, final int priority) {
		int i = 0;
		while (i < entries.size() && entries.get(i).priority <= priority) {
			i++;
		}
		entries.add(i, new Entry(handler, priority));
	}

	@Override
	public void handleMessage(final ChannelContext context, final Descriptor2 sender, final ByteBuffer buffer) {
		final Entry[] current;
		synchronized (this) {
			current = entries.toArray(new Entry[entries.size()]);
		}
		ProtocolException3 refusal = new ProtocolException3("no handler for messages from " + sender);
		for (final Entry entry : current) {
			try {
				// Each handler reads its own view, so a refusal leaves the buffer for the next.
				entry.handler.handleMessage(context, sender, buffer.duplicate());
				return;
			} catch (final ProtocolException3 e) {
				refusal = e;
			}
		}
		throw refusal;
	}
}
