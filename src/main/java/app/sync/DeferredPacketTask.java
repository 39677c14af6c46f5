package app.sync;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatches a parsed packet on the worker pool. A packet whose task starts after its deadline is
 * dropped: the peer has sent newer ones by then.
 */
public class DeferredPacketTask implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(DeferredPacketTask.class);

	private final PacketHandler handler;
	private final long deadline;
	private final Descriptor2 sender;
	private final MessageBase packet;

	public DeferredPacketTask(final PacketHandler handler, final long deadline, final Descriptor2 sender,
			final MessageBase packet) {
		this.handler = handler;
		this.deadline = deadline;
		this.sender = sender;
		this.packet = packet;
	}

	@Override
	public void run() {
		final long late = Clock.milliTime() - deadline;
		if (late > 0) {
			log.debug("dropped packet of type " + packet.getType() + " from " + sender + ", " + late + " ms late");
			return;
		}
		handler.dispatchPacket(sender, packet);
	}
}
