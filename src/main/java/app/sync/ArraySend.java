package app.sync;

import java.nio.ByteBuffer;

/**
 * List-service request (type 82): asks for the content hashes of the elements of a table, a count
 * and the keys, then whether the reply is ordered by hash first, then the table behind a presence
 * byte. The reply is an ArrayReply.
 */
public class ArraySend extends ListMessageBase {

	private final ElementKey[] keys;
	private final boolean hashFirst;
	private final FileHash table;

	public ArraySend(final ElementKey[] keys, final boolean hashFirst, final FileHash table) {
		this.keys = keys;
		this.hashFirst = hashFirst;
		this.table = table;
	}

	@Override
	public byte getType() {
		return 82;
	}

	@Override
	public final MessageBody createBody(final ByteBuffer buffer) {
		return new ArrayReply(buffer);
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		IntCodec.writeCount(keys.length, buffer);
		for (final ElementKey key : keys) {
			key.toBytes(buffer);
		}
		IntCodec.writeBoolean(hashFirst, buffer);
		if (table == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			table.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tkeys: " + keys.length + "\n\t\thashFirst: " + hashFirst + "\n\t\ttable: "
				+ table + "\n";
	}
}
