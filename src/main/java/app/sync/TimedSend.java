package app.sync;

import java.nio.ByteBuffer;

/**
 * List-service request (type 90): asks a blob store to list at most records entries from offset
 * on, waiting at most timeout ms for them, then the marker to start from behind a presence byte.
 * The reply is a TimedReply.
 */
public class TimedSend extends ListMessageBase {

	private final long records;
	private final BlobStore store;
	private final int offset;
	private final int timeout;
	private final FileMarker start;

	public TimedSend(final long records, final BlobStore store, final int offset, final int timeout,
			final FileMarker start) {
		this.records = records;
		this.store = store;
		this.offset = offset;
		this.timeout = timeout;
		this.start = start;
	}

	@Override
	public byte getType() {
		return 90;
	}

	@Override
	public final MessageBody createBody(final ByteBuffer buffer) {
		return new TimedReply(buffer);
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		buffer.putLong(records);
		store.toBytes(buffer);
		buffer.putInt(offset);
		buffer.putInt(timeout);
		if (start == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			start.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\trecords: " + records + "\n\t\tstore: " + store + "\n\t\toffset: " + offset
				+ "\n\t\ttimeout: " + timeout + "\n\t\tstart: " + start + "\n";
	}
}
