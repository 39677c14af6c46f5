/*
 * Keeps queued block requests in one list per ReadMode and counts those handed out until onDone is
 * called. Hint requests go to the front of their list, so poll takes the newest first, while steal
 * checks the oldest at the back.
 */
package app.sync;

import java.util.ArrayList;
import java.util.LinkedList;

public class PieceRequestQueue {
	private static final ReadMode defaultPriority = ReadMode.HINT;

	private int pendingCount = 0;

	private final ArrayList<LinkedList<QueuedRequest>> queues = new ArrayList<LinkedList<QueuedRequest>>(
			ReadMode.values().length);

	public PieceRequestQueue() {
		for (int i = 0; i < ReadMode.values().length; i++) {
			queues.add(new LinkedList<QueuedRequest>());
		}
	}

	/**
	 * Modes are tried in declaration order, each only while the outstanding count is below that
	 * mode's limit. Requests whose block is no longer pending are dropped. checkNotNeeded may
	 * throw AbortException out of poll.
	 */
	public QueuedRequest poll(long now) throws AbortException {
		for (ReadMode p : ReadMode.values())
			while (pendingCount < p.limit()) {
				QueuedRequest request = queues.get(p.ordinal()).poll();
				if (request == null)
					break;
				if (request.block.isPending()) {
					request.block.getSource().checkNotNeeded(now);
					onPolled(request);
					return request;
				}
			}

		return null;
	}

	protected void onPolled(QueuedRequest request) {
		pendingCount++;
		request.block.cancel();
	}

	public void offer(QueuedRequest request) {
		ReadMode type = request.block.getRequestType();
		LinkedList<QueuedRequest> queue = queues.get(type.ordinal());
		if (type == defaultPriority)
			queue.addFirst(request);
		else
			queue.addLast(request);
		request.block.clearQueued();
	}

	/**
	 * Hint requests whose download is older than 15 minutes are taken first, from the back.
	 * Otherwise i indexes all lists in order: with sizes 3 and 5 and i = 4, the first list leaves
	 * i = 1 and the second makes it -4, so up to 4 entries are removed until one is pending. Mode
	 * limits are not checked here.
	 */
	public QueuedRequest steal(int i, long now) {
		LinkedList<QueuedRequest> interesting = queues.get(defaultPriority
				.ordinal());
		if (!interesting.isEmpty()) {
			// try to steal old prefetch requests
			QueuedRequest first = interesting.getLast();
			while ((first.block.getSource().elapsedSince(now) > 15 * 60 * 1000L)) {
				QueuedRequest request = interesting.removeLast();
				assert (first == request);
				if (request.block.isPending()) {
					onPolled(request);
					return request;
				}

				if (interesting.isEmpty())
					break;
				first = interesting.getLast();
			}
		}

		// otherwise take requests from the queue the i-th entry falls into
		for (LinkedList<QueuedRequest> queue : queues) {
			i -= queue.size();
			while (i < 0) {
				i++;
				QueuedRequest request = (interesting == queue) ? queue
						.removeLast() : queue.removeFirst();
				if (request.block.isPending()) {
					onPolled(request);
					return request;
				}
			}
		}
		return null;
	}

	public void onDone() {
		pendingCount--;
		assert (pendingCount >= 0);
	}

	public boolean isEmpty() {
		for (LinkedList<QueuedRequest> queue : queues) {
			if (!queue.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * When nothing is outstanding, every list must be empty.
	 */
	public void assertConsistent() {
		assert (pendingCount > 0 || isEmpty());
	}

}
