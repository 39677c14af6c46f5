package app.sync;

import java.nio.ByteBuffer;

/**
 * Makes the receivers of requested pieces, each waiting in the send queue under its request's
 * ticket, and gives the handler that routes the data (type -31) and notice (type -47) packets of
 * the peers to them. A data packet is the type, the ticket, the block index, the peer's sequence
 * number (ints), its slot (short, negative: none) and the block's bytes; a notice is the type, the
 * ticket and the sequence number.
 */
public class ReceiverFactory {

	/** The receiver answers the peer after this many data packets, and on completion. */
	private static final int BLOCKS_PER_ANSWER = 16;

	private static final byte DATA = -31;
	private static final byte NOTICE = -47;

	private final SendQueue queue;
	private final NetworkContext sender;
	private final RateBudget budget = new RateBudget(new PeerStats());
	private final MessageHandler2 handler = new MessageHandler2() {
		@Override
		public void handleMessage(final ChannelContext context, final Descriptor2 from, final ByteBuffer buffer) {
			final byte type = buffer.get();
			if (type != DATA && type != NOTICE) {
				throw new ProtocolException3("not a piece packet: " + type);
			}
			final Ticket ticket = new Ticket(buffer.getInt());
			final ConnectionHandler waiting = queue.lookup(ticket, false, null);
			// Packets for a receipt that ended, or that come from another peer, are dropped.
			if (!(waiting instanceof PieceReceiverListener) || !waiting.ownsConnection(from)) {
				return;
			}
			final PieceReceiverListener receiver = (PieceReceiverListener) waiting;
			if (type == DATA) {
				final int index = buffer.getInt();
				final int sequence = buffer.getInt();
				final short slot = buffer.getShort();
				final byte[] data = new byte[buffer.remaining()];
				buffer.get(data);
				receiver.onData(new PieceData(index, sequence, slot, data), from);
			} else {
				receiver.onNotice(new PieceData(0, buffer.getInt(), (short) -1, new byte[0]), from);
			}
		}
	};

	public ReceiverFactory(final SendQueue queue, final NetworkContext sender) {
		this.queue = queue;
		this.sender = sender;
	}

	/**
	 * A receiver of the piece from the peer, registered under the ticket. Its rate share weighs
	 * rate in the factory's budget.
	 *
	 * @param info the piece the receiver's messages name, null if the ticket names it alone
	 */
	public PieceReceiver createReceiver(final Peer from, final Ticket ticket, final PieceInfo info, final int rate,
			final BitSet offered, final BitSet selection, final int subPiece, final FilePart part,
			final int patience) {
		final PieceReceiver receiver = new PieceReceiver(sender, part, from, info, subPiece,
				new PeerRateShare(budget, rate), offered, selection, BLOCKS_PER_ANSWER, patience);
		queue.register(ticket, receiver);
		return receiver;
	}

	public MessageHandler2 getHandler() {
		return handler;
	}
}
