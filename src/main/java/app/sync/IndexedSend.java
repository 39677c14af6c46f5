package app.sync;

import java.nio.ByteBuffer;

/**
 * List-service request (type 86): asks what a table holds at a position, the table behind a
 * presence byte, the position, then the marker to start from behind a presence byte. The reply is
 * an IndexedReply.
 */
public class IndexedSend extends ListMessageBase {

	private final FileHash table;
	private final int position;
	private final FileMarker offset;

	public IndexedSend(final FileHash table, final int position, final FileMarker offset) {
		this.table = table;
		this.position = position;
		this.offset = offset;
	}

	@Override
	public byte getType() {
		return 86;
	}

	@Override
	public final MessageBody createBody(final ByteBuffer buffer) {
		return new IndexedReply(buffer);
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		if (table == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			table.toBytes(buffer);
		}
		buffer.putInt(position);
		if (offset == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			offset.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\ttable: " + table + "\n\t\tposition: " + position + "\n\t\toffset: " + offset
				+ "\n";
	}
}
