package app.sync;

import java.util.ArrayDeque;

/**
 * Hands received system messages from the receive thread to the thread processing them.
 */
public class Queue {

	private final ArrayDeque<Object> messages = new ArrayDeque<Object>();

	private boolean closed;

	/**
	 * @throws QueueClosedException once the queue is closed
	 */
	public synchronized void enqueue(Object msg) {
		if (closed) {
			throw new QueueClosedException();
		}
		messages.add(msg);
		notifyAll();
	}

	/**
	 * Waits for the next message.
	 *
	 * @throws QueueClosedException once the queue is closed and empty
	 */
	public synchronized Object take() throws InterruptedException {
		while (messages.isEmpty()) {
			if (closed) {
				throw new QueueClosedException();
			}
			wait();
		}
		return messages.poll();
	}

	public synchronized void close() {
		closed = true;
		notifyAll();
	}
}
