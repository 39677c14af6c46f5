package app.sync;

import java.nio.ByteBuffer;

/**
 * List-service request (type 84): asks for the last event of a table, the table behind a presence
 * byte. The reply is an EventReply.
 */
public class EventSend extends ListMessageBase {

	private final FileHash table;

	public EventSend(final FileHash table) {
		this.table = table;
	}

	@Override
	public byte getType() {
		return 84;
	}

	@Override
	public final MessageBody createBody(final ByteBuffer buffer) {
		return new EventReply(buffer);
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
	}

	@Override
	public String toString() {
		return super.toString() + "\t\ttable: " + table + "\n";
	}
}
