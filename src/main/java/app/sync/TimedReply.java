package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to a TimedSend (type 91): the number of records listed (int), then the time in ms to wait
 * before asking again (long, -1: do not ask again).
 */
public class TimedReply extends ControlMessage {

	private final int records;
	private final long wait;

	public TimedReply(final ByteBuffer buffer) {
		super(buffer);
		records = buffer.getInt();
		wait = buffer.getLong();
	}

	@Override
	public void applyTo(final Object target) {
		((TimedSink) target).setTimed(records, wait);
	}

	@Override
	public byte getType() {
		return 91;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\trecords: " + records + "\n\t\twait: " + wait + "\n";
	}
}
