package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to a TargetSend (type 81): the marker of the revision that holds the blob, behind a
 * presence byte.
 */
public class TargetReply extends ControlMessage {

	private final FileMarker marker;

	public TargetReply(final ByteBuffer buffer) {
		super(buffer);
		marker = buffer.get() == 0 ? null : FileMarker.read(buffer);
	}

	@Override
	public void applyTo(final Object target) {
		((TargetSink) target).setTarget(marker);
	}

	@Override
	public byte getType() {
		return 81;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tmarker: " + marker + "\n";
	}
}
