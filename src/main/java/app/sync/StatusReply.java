package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to a FirstSend (type 93): the status byte of the table's first entry, then its marker
 * behind a presence byte.
 */
public class StatusReply extends ControlMessage {

	private final byte status;
	private final FileMarker first;

	public StatusReply(final ByteBuffer buffer) {
		super(buffer);
		status = buffer.get();
		first = buffer.get() == 0 ? null : FileMarker.read(buffer);
	}

	@Override
	public void applyTo(final Object target) {
		((StatusSink) target).setStatus(status, first);
	}

	@Override
	public byte getType() {
		return 93;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tstatus: " + status + "\n\t\tfirst: " + first + "\n";
	}
}
