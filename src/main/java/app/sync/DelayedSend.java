package app.sync;

import java.nio.ByteBuffer;

/**
 * List-service request (type 94): asks when the server acts on the entry of a table named by a
 * long, the table behind a presence byte. The reply is a DelayedReply.
 */
public class DelayedSend extends ListMessageBase {

	private final FileHash table;
	private final long name;

	public DelayedSend(final FileHash table, final long name) {
		this.table = table;
		this.name = name;
	}

	@Override
	public byte getType() {
		return 94;
	}

	@Override
	public final MessageBody createBody(final ByteBuffer buffer) {
		return new DelayedReply(buffer);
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
		buffer.putLong(name);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\ttable: " + table + "\n\t\tname: " + name + "\n";
	}
}
