/*
 * Daemon thread that reads UDP datagrams from an endpoint's channel and passes each one, copied
 * into its own buffer, to a PacketDispatcher. ReceiveTimer is called before and after every
 * receive so it can compare time spent waiting with time spent dispatching. An I/O error closes
 * the current channel and the loop asks the endpoint for a channel again. An interrupt ends the
 * thread, and the endpoint is released however the thread ends.
 */
package app.sync;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.DatagramChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketReceiver extends Thread {
	private static final Logger log =
			LoggerFactory
			.getLogger(PacketReceiver.class);

	private final UdpEndpoint endpoint;
	private final ReceiveStats stats;
	private final PacketDispatcher pipeline;
	private final ReceiveTimer timer;
	private int packetCount = 0;
	private long lastReceiveTime = 0L;
	private long dispatchStart = System.nanoTime();
	private long dispatchEnd = System.nanoTime();
	private int invalidCount;

	public PacketReceiver(final Context context, final MessageHandler2 handler,
			final UdpEndpoint endpoint) {
		super("Receiver");
		setPriority(Thread.NORM_PRIORITY + 2);
		setDaemon(true);
		timer = new ReceiveTimer();
		stats = context.getNetwork().getReceiveStats();
		this.endpoint = endpoint;

		pipeline = new PacketDispatcher(handler, context);
	}

	public void startReceiving() {
		start();
	}

	@Override
	public void run() {
		try {
			// One 1200-byte buffer is reused for every receive; DatagramChannel.receive silently
			// drops whatever part of a datagram does not fit.
			final ByteBuffer packet = ByteBuffer.allocate(1200);
			// outer loop
			while (true) {
				final DatagramChannel channel = endpoint.getChannel();
				setName("Receiver " + endpoint);
				// inner loop
				try {
					while (true) {
						packet.clear();
						timer.beforeReceive();
						final InetSocketAddress source = (InetSocketAddress) channel
								.receive(packet);
						lastReceiveTime = System.currentTimeMillis();

						timer.afterReceive();
						dispatchPacket(packet, source);
					}
				} catch (final ClosedByInterruptException irq) {
					throw irq; // quit the complete thread
				} catch (final IOException ioex) {
					// Other I/O errors are not fatal: the channel is closed and the outer loop
					// starts over with a channel from the endpoint.
					endpoint.closeChannel(channel);
					continue;
				}
			}
		} catch (ClosedByInterruptException | InterruptedException e) {
			// exit the thread gracefully
		} catch (final Error err) {
			log.error("", err);
			throw err;
		} catch (final RuntimeException err) {
			log.error("", err);
			throw err;
		} finally {
			endpoint.release();
		}
	}

	private void dispatchPacket(final ByteBuffer packet,
			final InetSocketAddress source) {
		final int pos = packet.position();
		stats.recordIncoming(pos);
		packet.flip();
		// Copying gives the dispatcher a buffer that the next receive into the shared buffer will
		// not overwrite.
		final ByteBuffer copy = ByteBuffer.allocate(packet.remaining());
		copy.put(packet);
		copy.rewind();

		try {
			dispatchStart = System.nanoTime();
			final long queuingTime = dispatchStart - dispatchEnd;
			final byte[] reply = pipeline.dispatch(source, copy);
			dispatchEnd = System.nanoTime();
			final long dispatchTime = dispatchEnd - dispatchStart;
			// 20,000,000 ns is 20 ms; a dispatch taking, say, 35 ms logs a warning that lists the
			// reply bytes.
			if (dispatchTime > 20000000l) {
				// instrument dispatching time
				String replyMessage = "";
				if (reply != null) {
					for (final byte b : reply) {
						replyMessage += " " + b;
					}
				}
				log.warn("Dispatching a packet of types " + replyMessage
						+ " took "
						+ TimeFormat.formatNanos(dispatchTime));
			}
			// Failures in this block are logged and swallowed so one bad packet does not stop the
			// loop; only successful dispatches reach this count.
			packetCount++;

		} catch (final OutOfMemoryError memerr) {
			logInvalidPacket(source, pos, copy, memerr);
		} catch (final AssertionError aerr) {
			logInvalidPacket(source, pos, copy, aerr);
		} catch (final RuntimeException rt) {
			logInvalidPacket(source, pos, copy, rt);
		}
	}

	private void logInvalidPacket(final InetSocketAddress source, final int pos, final ByteBuffer copy, final Throwable rt) {
		copy.position(0);
		String content = "";
		while (copy.hasRemaining()) {
			content += copy.get() + " ";
		}
		final String errmsg = "Read invalid content: " + content + ", (len: " + pos + ", source: " + source + ")";

		// Post-increment means the 1st, 1001st, 2001st invalid packet and so on are logged as
		// errors, and the rest as warnings.
		if (invalidCount++ % 1000 == 0) {
			log.error(errmsg, rt);
		} else {
			log.warn(errmsg, rt);
		}
	}

	@Override
	public String toString() {
		final long style = System.currentTimeMillis() - lastReceiveTime;
		return super.toString() + " (last packet: " + style + "ms ago)";
	}
}
