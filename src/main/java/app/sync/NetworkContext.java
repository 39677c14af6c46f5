package app.sync;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The UDP side of piece requests: sends peer packets from a socket of its own, paced by the
 * out-rate of the rate source where asked, and hands the packets that come back to the handler
 * chain. It keeps the slots that peers assign to their connections with it.
 */
public class NetworkContext implements Context {

	private static final Logger log = LoggerFactory.getLogger(NetworkContext.class);

	/** The largest datagram the receive path takes. */
	private static final int PACKET_SIZE = 1200;

	/**
	 * The slots peers assigned; a slot counts until the delay has passed since it was last
	 * assigned.
	 */
	public static class Slots implements SlotManager {

		private final SlotTable table = new SlotTable();
		private final Map<Short, Long> assigned = new HashMap<Short, Long>();
		private int delay = 10000;

		public synchronized void setDelay(final int delay) {
			this.delay = delay;
		}

		@Override
		public SlotTable getSlotTable() {
			return table;
		}

		@Override
		public synchronized void assignSlot(final short slot) {
			assigned.put(slot, Clock.milliTime());
		}

		@Override
		public synchronized int countSlots() {
			final long oldest = Clock.milliTime() - delay;
			for (final Iterator<Long> it = assigned.values().iterator(); it.hasNext();) {
				if (it.next() < oldest) {
					it.remove();
				}
			}
			return assigned.size();
		}
	}

	private final UdpEndpoint endpoint = new UdpEndpoint(new InetSocketAddress(0));
	private final HandlerChain chain;
	private final RateLimiter rateLimiter;
	private final Slots slots = new Slots();
	private PacketReceiver receiver;

	public NetworkContext(final HandlerChain chain, final BlobOptions rateSource) {
		this.chain = chain;
		rateLimiter = new RateLimiter(rateSource);
	}

	public Slots getSlotManager() {
		return slots;
	}

	@Override
	public UdpEndpoint getNetwork() {
		return endpoint;
	}

	/** No system messages are taken here. */
	@Override
	public Queue getQueue() {
		return null;
	}

	/** Sends at once, or paced by the out-rate without a limit on the wait. */
	public void send(final Peer to, final MessageBase message, final boolean paced) {
		send(to, message, 0, paced);
	}

	/**
	 * Sends the message to the peer as a user packet. A paced send first waits for the out-rate;
	 * if that takes longer than maxWaitSeconds (0: no limit), the message is dropped.
	 */
	public void send(final Peer to, final MessageBase message, final int maxWaitSeconds, final boolean paced) {
		if (!(to instanceof PeerDescriptor)) {
			throw new IllegalArgumentException("no address for peer " + to);
		}
		final InetSocketAddress address = ((PeerDescriptor) to).getPeerAddress().getSocketAddress();
		final ByteBuffer packet = ByteBuffer.allocate(PACKET_SIZE);
		// A user packet whose sender is told by its source address.
		packet.put((byte) 0);
		message.toBytes(packet);
		packet.flip();
		try {
			if (paced) {
				final long giveUp = Clock.milliTime() + maxWaitSeconds * 1000L;
				long delay;
				while ((delay = rateLimiter.computeDelay()) > 0) {
					if (maxWaitSeconds > 0 && Clock.milliTime() + delay > giveUp) {
						log.warn("dropped " + message.getClass().getSimpleName() + " to " + to
								+ ": no send rate within " + maxWaitSeconds + " s");
						return;
					}
					Thread.sleep(delay);
				}
				rateLimiter.advance(packet.remaining());
			}
			final DatagramChannel channel = endpoint.getChannel();
			startReceiving();
			channel.send(packet, address);
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (final IOException e) {
			log.warn("could not send " + message.getClass().getSimpleName() + " to " + to, e);
		}
	}

	/** Replies come to the socket the requests left from; they are read once the first is sent. */
	private synchronized void startReceiving() {
		if (receiver != null) {
			return;
		}
		receiver = new PacketReceiver(this, chain, endpoint);
		receiver.startReceiving();
	}
}
