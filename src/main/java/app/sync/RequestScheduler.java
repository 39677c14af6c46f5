/*
 * Builds the network context and receiver factory, then starts piece requests. Each request gets a
 * ticket, a receiver and a request message, and a retry task when attempts are allowed. Requests
 * are also counted in one-second windows, with a warning logged when the count looks too high.
 */
package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestScheduler {

	private static final Logger log = LoggerFactory
			.getLogger(RequestScheduler.class);

	private final NetworkContext sender;
	SendQueue sendQueue;
	private ReceiverFactory receiverFactory;
	private long timestamp = System.currentTimeMillis();
	private int requestCount = 0;

	public RequestScheduler(BlobOptions rateSource) {
		this.sendQueue = new SendQueue();
		HandlerChain chain = new HandlerChain();
		sender = new NetworkContext(chain, rateSource);

		this.receiverFactory = new ReceiverFactory(sendQueue, sender);
		chain.add(new PacketHandler(sendQueue), 1);
		chain.add(receiverFactory.getHandler(), 0);
	}

	public void setPatience(int m) {
		sender.getSlotManager().setDelay(m * 10);
	}

	public ReceiverControl requestPiece(Peer sender, PieceId info, int rate,
			int subPiece, BitSet offered, BitSet selection,
			FilePart handler, int maxAttempts, int maxDelay) {
		assert (sender != null);
		Ticket ticket = sendQueue.nextTicket();
		// Initial patience is 3000 plus 3 per slot, so it exceeds 10000 from 2334 slots on.
		int initPatience = computePatience();

		if (initPatience > 10000)
			log
					.warn("suspiciously high receive patience " + initPatience
							+ " for first packet of " + info);

		PieceReceiver receiver = receiverFactory.createReceiver(sender, ticket, null,
				rate, offered, selection, subPiece, handler, initPatience);
		sendRequest(info, subPiece, selection, ticket, sender, receiver,
				maxAttempts, maxDelay, true);

		return receiver;
	}

	void sendRequest(PieceId id, int subPiece, BitSet firstMissing,
			Ticket ticket, Peer sender, final PieceReceiver receiver,
			int maxAttempts, int maxDelay, boolean init) {
		// The window restarts once more than 1000 ms have passed since it began; every request
		// after the 2000th in a window logs a warning.
		long sinceLast = System.currentTimeMillis() - timestamp;
		if (sinceLast > 1000) {
			timestamp = System.currentTimeMillis();
			requestCount = 0;
		}
		requestCount++;
		if (requestCount > 2000) {
			log.warn("too many get requests sent: " + requestCount + " in "
					+ sinceLast + " ms");
		}

		// A subPiece of -1 is sent as 0.
		sendMessage(sender, new PieceRequestMessage(id, ticket, receiver
				.getCurrentRate(), subPiece == -1 ? 0 : subPiece, firstMissing));
		// A positive maxAttempts hands a RetryTask with the same arguments to Scheduler.timer
		// along with maxDelay.
		if (maxAttempts <= 0)
			return;
		else
			Scheduler.timer
					.schedule(
							maxDelay,
							1000,
							new RetryTask(this, ticket, id, subPiece,
									firstMissing, sender, receiver,
									maxAttempts, maxDelay, init));
	}

	private int computePatience() {
		return 3000 + sender.getSlotManager().countSlots() * 3;
	}

	private void sendMessage(Peer sender, MessageBase msg) {
		this.sender.send(sender, msg, 60, true);
	}

}
