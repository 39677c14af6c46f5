package app.sync;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The node's UDP socket. A channel closed after an error is opened again on the next request; until
 * the port can be bound again, the request waits.
 */
public class UdpEndpoint {

	private static final Logger log = LoggerFactory.getLogger(UdpEndpoint.class);

	private final InetSocketAddress bindAddress;
	private final ReceiveStats receiveStats = new ReceiveStats();
	private DatagramChannel channel;
	private boolean released;

	public UdpEndpoint(InetSocketAddress bindAddress) {
		this.bindAddress = bindAddress;
	}

	/**
	 * @return the open channel, opened and bound first if needed
	 */
	public synchronized DatagramChannel getChannel() throws InterruptedException {
		while (channel == null || !channel.isOpen()) {
			if (released) {
				throw new InterruptedException("endpoint released");
			}
			DatagramChannel ch = null;
			try {
				ch = DatagramChannel.open();
				ch.socket().setReuseAddress(true);
				ch.socket().bind(bindAddress);
				channel = ch;
			} catch (IOException e) {
				if (ch != null) {
					closeChannel(ch);
				}
				log.warn("could not open UDP socket on " + bindAddress + ", retrying", e);
				wait(1000);
			}
		}
		return channel;
	}

	public synchronized void closeChannel(DatagramChannel ch) {
		try {
			ch.close();
		} catch (IOException e) {
			log.debug("closing UDP socket failed", e);
		}
		if (ch == channel) {
			channel = null;
		}
	}

	/**
	 * Closes the socket for good.
	 */
	public synchronized void release() {
		released = true;
		if (channel != null) {
			closeChannel(channel);
		}
		notifyAll();
	}

	public ReceiveStats getReceiveStats() {
		return receiveStats;
	}

	@Override
	public synchronized String toString() {
		return "UDP " + (channel != null ? channel.socket().getLocalSocketAddress() : bindAddress);
	}
}
