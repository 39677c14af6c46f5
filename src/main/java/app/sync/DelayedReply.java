package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to a DelayedSend (type 95): the delay in ms as a long.
 */
public class DelayedReply extends ControlMessage {

	private final long delay;

	public DelayedReply(final ByteBuffer buffer) {
		super(buffer);
		delay = buffer.getLong();
	}

	@Override
	public void applyTo(final Object target) {
		((DelayedSink) target).setDelay(delay);
	}

	@Override
	public byte getType() {
		return 95;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tdelay: " + delay + "\n";
	}
}
