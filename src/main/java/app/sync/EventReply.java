package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to an EventSend (type 85): the marker of the table's last event, behind a presence byte.
 */
public class EventReply extends ControlMessage {

	private final FileMarker marker;

	public EventReply(final ByteBuffer buffer) {
		super(buffer);
		marker = buffer.get() == 0 ? null : FileMarker.read(buffer);
	}

	@Override
	public void applyTo(final Object target) {
		((EventSink) target).onEvent(marker);
	}

	@Override
	public byte getType() {
		return 85;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tmarker: " + marker + "\n";
	}
}
