/*
 * Carries every argument of one sendRequest call and replays it on the RequestScheduler when run,
 * passing attempts reduced by one.
 */
package app.sync;

/**
 * Repeats a piece request with one attempt fewer if the peer is still queued.
 */
class RetryTask implements Runnable {
	final RequestScheduler owner;
	private final Ticket peer;
	private final PieceId blob;
	private final int pieceIndex;
	private final BitSet range;
	private final Peer sink;
	private final PieceReceiver progress;
	private final int attempts;
	private final int retryDelay;
	private final boolean resume;

	RetryTask(RequestScheduler owner, Ticket peer, PieceId blob, int pieceIndex,
			BitSet range, Peer sink, PieceReceiver progress,
			int attempts, int retryDelay, boolean resume) {
		this.owner = owner;
		this.peer = peer;
		this.blob = blob;
		this.pieceIndex = pieceIndex;
		this.range = range;
		this.sink = sink;
		this.progress = progress;
		this.attempts = attempts;
		this.retryDelay = retryDelay;
		this.resume = resume;
	}

	@Override
	public void run() {
		// If the ticket has left sendQueue, the retry is dropped without sending.
		if (owner.sendQueue.contains(peer))
			owner.sendRequest(blob, pieceIndex, range, peer, sink, progress,
					attempts - 1, retryDelay, resume);
	}
}
