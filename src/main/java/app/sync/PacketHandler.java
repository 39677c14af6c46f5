/*
 * Turns each received buffer into a message by peeking its type byte, then either hands it to a
 * worker-pool task or dispatches it on the calling thread. Dispatch looks up the ConnectionHandler
 * for the message's key through the PeerManager and acts only when that handler owns the
 * connection the message arrived on. Handshake, announce, position and resend messages unregister
 * the key once matched; piece requests leave it registered.
 */
package app.sync;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decodes {@link MessageBase} instances from received {@link ByteBuffer}s passed to
 * {@link #handleMessage(ChannelContext, Descriptor2, ByteBuffer)} and dispatches the parsed packets.
 */
public class PacketHandler implements MessageHandler2 {
	static final Logger log = LoggerFactory.getLogger(PacketHandler.class);

	private PeerManager peerManager;

	/**
	 * @param peerManager manager used to look up handlers and unregister them.
	 */
	public PacketHandler(PeerManager peerManager) {
		this.peerManager = peerManager;
	}

	@Override
	public void handleMessage(ChannelContext selectionKey, Descriptor2 sink, ByteBuffer buffer) {
		// parsePacket returns null for types it accepts but builds no message for, so such buffers
		// are dropped here.
		MessageBase packet = parsePacket(buffer, sink);
		if (packet != null)
			if (isPieceMessage(packet.getType())) {
				// The deferred task gets a deadline one second after receipt; a message received
				// at 5000 ms has a deadline of 6000 ms.
				final long start = Clock.milliTime();
				final long deadline = start + 1000L;
				// dispatch these packets on the worker pool instead of the calling thread
				Scheduler.workerPool.schedule(
							0L, 5000, new DeferredPacketTask(this, deadline, sink, packet));
			} else {
				dispatchPacket(sink, packet);
			}
	}

	private boolean isPieceMessage(byte packetType) {
		if (packetType == -31
				|| packetType == -47
				|| packetType == -21)
			return true;
		return false;
	}

	public MessageBase parsePacket(ByteBuffer in, Descriptor2 sink) {
		// The absolute get reads the type without moving the position, so the message constructor
		// receives the buffer still positioned at the type byte.
		final byte packetType = in.get(in.position());
		switch (packetType) {
		case -50:
			return new HandshakeMessage(in);
		case -22:
			return new AnnounceMessage(in);
		case -21:
			return new HasPieceMessage(in);
		case -42:
			return new HasPositionMessage(in);
		case -45:
			return new PieceRequestMessage(in);
		case -49: // fall through
		case -47: // fall through
		case -44: // fall through
		case -43: // fall through
		case -39: // fall through
		case -33: // fall through
		case -32: // fall through
		case -31: // fall through
		case -27: // fall through
		case -26: // fall through
		case -25: // fall through
		case -24: // fall through
		case -23:
			// These types are accepted but produce no message, so handleMessage ignores them
			// instead of throwing.
			return null;
		case -48:
			return new ResendPositionsMessage(in);
		// Any other type byte is a protocol error and throws, naming the sending connection.
		default:
			throw new ProtocolException3("Warning: unknown packet type "
					+ packetType + " received from " + sink);
		}
	}

	public void dispatchPacket(Descriptor2 sink, MessageBase packet) {
		switch (packet.getType()) {
		case -50:
			handle(sink, (HandshakeMessage) packet);
			break;
		case -22:
			handle(sink, (AnnounceMessage) packet);
			break;
		case -45:
			handle(sink, (PieceRequestMessage) packet);
			break;
		case -42:
			handle(sink, (HasPositionMessage) packet);
			break;
		case -48:
			handle(sink, (ResendPositionsMessage) packet);
			break;
		// Accepted types that need no action during dispatch, including -21, which parses to a
		// HasPieceMessage.
		case -49:
		case -47:
		case -39:
		case -31:
		case -21:
			break;
		default:
			throw new ProtocolException3("Warning: unknown packet type "
					+ packet.getType() + " received from " + sink);
		}

	}

	/**
	 * The owning handler is unregistered first. If it acknowledges, it is then told the connection
	 * was acknowledged, always with true, whatever the packet holds.
	 */
	private void handle(Descriptor2 sink, AnnounceMessage packet) {
		ConnectionKey spec = packet.getKey();
		ConnectionHandler listener = peerManager.lookup(spec, false, null);
		if (listener != null && listener.ownsConnection(sink)) {
			peerManager.unregister((PeerKey) spec);
			if (listener instanceof AcknowledgingHandler) {
				AcknowledgingHandler acknowledging = (AcknowledgingHandler) listener;
				acknowledging.acknowledge(sink, true);
			}
		}
	}

	/**
	 * An acknowledging handler receives the packet's own ack flag. A resumable handler restarts
	 * only when the flag is false. The key is unregistered in every owned case, including when the
	 * handler is neither kind.
	 */
	private void handle(Descriptor2 sink, HandshakeMessage packet) {
		ConnectionKey spec = packet.getKey();
		ConnectionHandler listener = peerManager.lookup(spec, false, null);

		if (listener != null && listener.ownsConnection(sink)) {
			if (listener instanceof AcknowledgingHandler) {
				AcknowledgingHandler pr = (AcknowledgingHandler) listener;
				pr.acknowledge(sink, packet.isAcknowledged());
			} else if (listener instanceof ResumableSink
					&& !packet.isAcknowledged()) {
				// restart if not acked
				((ResumableSink) listener).resume();
			}
			peerManager.unregister((PeerKey) spec);
		}
	}

	/**
	 * Piece requests go only to a PositionManager that owns the connection. The key stays
	 * registered, so later requests for the same manager still find it.
	 */
	private void handle(Descriptor2 sink, PieceRequestMessage packet) {
		ManagerKey spec = packet.getManagerKey();
		ConnectionHandler manager = peerManager.lookup(spec, false, null);
		if (manager != null && manager.ownsConnection(sink))
			if (manager instanceof PositionManager) {
				PositionManager pm = (PositionManager) manager;
				pm.handlePieceRequest(packet, sink);
			}
	}

	private void handle(Descriptor2 sink, HasPositionMessage packet) {
		ConnectionHandler manager = peerManager.lookup(packet.getManagerKey(), false, null);
		// The instanceof test is false for a null lookup result, so no separate null check is
		// needed.
		if (manager instanceof PositionManager && manager.ownsConnection(sink)) {
			peerManager.unregister(packet.getManagerKey());
			((PositionManager) manager).handlePosition(sink, packet.getPosition());
		}
	}

	private void handle(Descriptor2 sink, ResendPositionsMessage packet) {
		ConnectionHandler manager = peerManager.lookup(packet.getManagerKey(), false, null);
		if (manager instanceof PositionManager && manager.ownsConnection(sink)) {
			// The key is unregistered before the manager resends the positions from the first to
			// the last given position.
			peerManager.unregister(packet.getManagerKey());
			((PositionManager) manager).resendPositions(sink, packet.getFirstPosition(), packet.getLastPosition());
		}
	}

}
