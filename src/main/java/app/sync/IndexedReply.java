package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to an IndexedSend (type 87): the position, then the marker found there behind a presence
 * byte.
 */
public class IndexedReply extends ControlMessage {

	private final int position;
	private final FileMarker marker;

	public IndexedReply(final ByteBuffer buffer) {
		super(buffer);
		position = buffer.getInt();
		marker = buffer.get() == 0 ? null : FileMarker.read(buffer);
	}

	@Override
	public void applyTo(final Object target) {
		((IndexedSink) target).setIndexed(position, marker);
	}

	@Override
	public byte getType() {
		return 87;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tposition: " + position + "\n\t\tmarker: " + marker + "\n";
	}
}
